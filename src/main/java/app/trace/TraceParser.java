package app.trace;

import java.util.List;

import org.json.JSONObject;

import app.transmission.model.JsonTransmission;

/**
 * Turns the transmissions that a TraceBatch drains into one JSON object; the batch's creator hands
 * it in.
 */
public interface TraceParser {
    /**
     * Gets all drained transmissions at once. The tests show it is not called while nothing is
     * pending.
     */
    JSONObject parse(List<JsonTransmission> transmissions);
}
