/*
 * Collects JsonTransmission items in a pending list. On drain, it hands a snapshot of them to a
 * TraceParser, which builds the JSON object to upload.
 */
package app.transmission.model;

import com.baidu.uaq.agent.android.UAQ;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.trace.TraceParser;
import app.transmission.base.JsonConvertible;

public class TraceBatch extends JsonConvertible {

    public static final UAQ agent = UAQ.getInstance();

    /** 解析器 */
    public TraceParser parser;

    /** 缓存的json对象 */
    public final List<JsonTransmission> pending = new ArrayList<JsonTransmission>();

    public TraceBatch(TraceParser parser) {
        this.parser = parser;
    }

    /**
     * 转换待上传的数据,这里是核心方法
     */
    @Override
    public JSONObject drain() {
        List<JsonTransmission> drained;
        // Copying and clearing under the batch's lock means each item is drained once, as long as
        // code that adds to pending also locks this batch.
        synchronized (this) {
            if (pending.isEmpty()) {
                // An empty batch returns an empty object without invoking the parser.
                return new JSONObject();
            }

            drained = new ArrayList<JsonTransmission>(pending);
            pending.clear();
        }

        // Parsing runs outside the lock on the private copy, so new items can queue while it runs.
        return parser.parse(drained);
    }
}
