package app.crash.report;

import app.transmission.json.JsonConvertible;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One saved crash. Its JSON is what SharedPrefsCrashStore keeps under the id and what a report
 * sends to the collector.
 */
public class CrashRecord extends JsonConvertible {
    public final UUID id;
    public final AppInfo appInfo;
    public final ExceptionInfo exceptionInfo;
    public final long timestamp;

    public CrashRecord(UUID id, AppInfo appInfo, ExceptionInfo exceptionInfo, long timestamp) {
        this.id = id;
        this.appInfo = appInfo;
        this.exceptionInfo = exceptionInfo;
        this.timestamp = timestamp;
    }

    /**
     * The keys here are the ones deserialize reads: "uuid", "appInfo", "exception" and
     * "timestamp".
     */
    @Override
    public JSONObject toJson() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("uuid", id.toString());
            jSONObject.put("appInfo", appInfo.toJson());
            jSONObject.put("exception", exceptionInfo.toJson());
            jSONObject.put("timestamp", timestamp);
        } catch (JSONException e) {
            // On a JSONException the object comes back with only the keys put so far.
            e.printStackTrace();
        }
        return jSONObject;
    }

    /**
     * Throws JSONException when any key it reads is missing, including appName, appVersion,
     * bundleId, name and cause. A malformed uuid makes UUID.fromString throw.
     */
    public static CrashRecord deserialize(String json) throws JSONException {
        JSONObject record = new JSONObject(json);
        JSONObject app = record.getJSONObject("appInfo");
        AppInfo appInfo = new AppInfo();
        appInfo.appName = app.getString("appName");
        appInfo.appVersion = app.getString("appVersion");
        appInfo.bundleId = app.getString("bundleId");
        JSONObject exception = record.getJSONObject("exception");
        ExceptionInfo exceptionInfo = new ExceptionInfo();
        exceptionInfo.className = exception.getString("name");
        exceptionInfo.message = exception.getString("cause");
        return new CrashRecord(UUID.fromString(record.getString("uuid")), appInfo, exceptionInfo,
                record.getLong("timestamp"));
    }
}
