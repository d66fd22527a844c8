/*
 * Captures a throwable's class name and message and writes them as JSON under the keys name and
 * cause.
 */
package app.crash.report;

import app.transmission.json.JsonConvertible;
import org.json.JSONException;
import org.json.JSONObject;

public class ExceptionInfo extends JsonConvertible {
    public String className;
    public String message;

    public ExceptionInfo() {
    }

    @Override
    public JSONObject toJson() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("name", this.className);
            jSONObject.put("cause", this.message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONObject;
    }

    public ExceptionInfo(Throwable th) {
        this.className = th.getClass().getName();
        // A null message becomes an empty string, so instances built from a throwable always write
        // text for cause; the no-argument constructor leaves both fields null.
        if (th.getMessage() != null) {
            this.message = th.getMessage();
        } else {
            this.message = "";
        }
    }
}
