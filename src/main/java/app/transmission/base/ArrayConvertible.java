package app.transmission.base;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class ArrayConvertible {
    public abstract JSONArray asJSONArray();

    /**
     * Null and empty both count as missing and throw, so a subclass can stop building its array
     * there.
     */
    public void validate(String value) throws JSONException {
        if (value == null || value.isEmpty()) {
            throw new JSONException("Missing value");
        }
    }
}
