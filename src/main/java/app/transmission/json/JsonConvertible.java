package app.transmission.json;

import org.json.JSONObject;

public abstract class JsonConvertible {
    /**
     * Builds a new object on each call. For CrashRecord this is what the store keeps and the
     * collector receives.
     */
    public abstract JSONObject toJson();
}
