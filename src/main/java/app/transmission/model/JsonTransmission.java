/*
 * Wraps one raw JSON string and parses it into a JSONObject on demand. asObject delegates to that
 * parse, so each call parses the string anew.
 */
package app.transmission.model;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.Logger;
import app.log.LoggerFactory;
import app.transmission.error.ErrorReporter;
import app.transmission.base.JsonConvertible;

/**
 * 单个事务数据
 */
public class JsonTransmission extends JsonConvertible {

    public static final Logger LOGGER = LoggerFactory.LOGGER;

    public String json;

    public JsonTransmission(String json) {
        this.json = json;
    }

    @Override
    public Object asObject() {
        return asJSONObject();
    }

    /** 把json字符传解析成jsonObject 对象 */
    public JSONObject asJSONObject() {
        JSONObject object = null;
        try {
            // Malformed JSON is logged and reported rather than thrown, so callers get null and
            // must check for it.
            object = new JSONObject(json);
        } catch (JSONException e) {
            LOGGER.e("Caught error while Transmission asJSONObject: ", e);
            ErrorReporter.report(e);
        }

        return object;
    }
}
