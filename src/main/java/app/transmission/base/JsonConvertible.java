package app.transmission.base;

import org.json.JSONObject;

public abstract class JsonConvertible {
    /**
     * asObject is whatever drain returns, so each call hands over what is pending at that moment.
     */
    public Object asObject() {
        return drain();
    }

    /** The pending data as JSON; empty unless a subclass has some. */
    public JSONObject drain() {
        return new JSONObject();
    }
}
