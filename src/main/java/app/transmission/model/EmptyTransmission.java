package app.transmission.model;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.Logger;
import app.log.LoggerFactory;
import app.transmission.error.ErrorReporter;
import app.transmission.base.JsonConvertible;

public class EmptyTransmission extends JsonConvertible {

    public static final Logger LOGGER = LoggerFactory.LOGGER;

    @Override
    public Object asObject() {
        return asJSONObject();
    }

    /** 把json字符传解析成jsonObject 对象 */
    public JSONObject asJSONObject() {
        JSONObject object = null;
        try {
            // There is no string to parse: org.json throws NullPointerException for it, so this
            // method returns null after logging and reporting.
            object = new JSONObject((String) null);
        } catch (JSONException | NullPointerException e) {
            LOGGER.e("Caught error while Transmission asJSONObject: ", e);
            ErrorReporter.report(e);
        }

        return object;
    }
}
