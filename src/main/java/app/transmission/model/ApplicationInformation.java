/*
 * Serializes an application's name, version and id into a three-slot JSON array, always in that
 * fixed order, for transmission.
 */
package app.transmission.model;

import org.json.JSONArray;
import org.json.JSONException;

import app.log.Logger;
import app.log.LoggerFactory;
import app.transmission.error.ErrorReporter;
import app.transmission.base.ArrayConvertible;

public class ApplicationInformation extends ArrayConvertible {

    public static final Logger LOGGER = LoggerFactory.LOGGER;

    public String appName;
    public String appVersion;
    public String appId;

    public ApplicationInformation(String appName, String appVersion, String appId) {
        this.appName = appName;
        this.appVersion = appVersion;
        this.appId = appId;
    }

    @Override
    public JSONArray asJSONArray() {
        JSONArray array = new JSONArray();
        try {
            // Each field is validated just before it is stored. If a validate or put call throws
            // JSONException, the error is logged and reported, and the array comes back holding
            // only the slots filled so far; for example, a bad version yields just the name at
            // index 0.
            validate(appName);
            array.put(0, appName);
            validate(appVersion);
            array.put(1, appVersion);
            validate(appId);
            array.put(2, appId);
        } catch (JSONException e) {
            LOGGER.e("Caught error while ApplicationInformation asJSONArray", e);
            ErrorReporter.report(e);
        }
        return array;
    }
}
