/*
 * Holds an application's name, version and identifier for a crash report and writes them as a JSON
 * object with the keys appName, appVersion and bundleId.
 */
package app.crash.report;

import app.transmission.json.JsonConvertible;
import app.transmission.model.ApplicationInformation;
import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo extends JsonConvertible {
    public String appName = "";
    public String appVersion = "";
    public String bundleId = "";

    public AppInfo() {
    }

    @Override
    public JSONObject toJson() {
        JSONObject jSONObject = new JSONObject();

        // A JSONException from put is printed and swallowed, so the caller can get an object that
        // lacks the later keys.
        try {
            jSONObject.put("appName", this.appName);
            jSONObject.put("appVersion", this.appVersion);
            jSONObject.put("bundleId", this.bundleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jSONObject;
    }

    public AppInfo(ApplicationInformation applicationInformation) {
        this.appName = applicationInformation.appName;
        this.appVersion = applicationInformation.appVersion;
        // The identifier is taken from the source's appId field but written under the key
        // bundleId.
        this.bundleId = applicationInformation.appId;
    }
}
