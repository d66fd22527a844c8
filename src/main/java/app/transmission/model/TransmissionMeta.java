/*
 * Plain carrier for one transmission record: a timestamp, a numeric type, a name/value pair and an
 * array of related ids.
 */
package app.transmission.model;

public class TransmissionMeta {

    public long  timestamp;

    public int type;
    public String name;
    public String value;

    public long[] ids;

    /**
     * Leaves every field at its default, with ids null.
     */
    public TransmissionMeta() {
    }

    public TransmissionMeta(long timestamp, int type, String name, String value, long[] ids) {
        this.timestamp = timestamp;
        this.type = type;
        this.name = name;
        this.value = value;
        this.ids = ids;
    }

}
