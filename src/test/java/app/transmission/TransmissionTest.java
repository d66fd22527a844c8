package app.transmission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.log.LoggerFactory;
import app.transmission.model.ApplicationInformation;
import app.transmission.model.DataToken;
import app.transmission.model.EmptyTransmission;
import app.transmission.model.JsonTransmission;
import app.transmission.model.TraceBatch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TransmissionTest {
    /**
     * Counts every line under the APM tag, info and error alike.
     */
    private static int errorsLogged() {
        return ShadowLog.getLogsForTag(LoggerFactory.TAG).size();
    }

    @Test
    public void successIs200To208() {
        HttpResult result = new HttpResult();
        // Both edges and a value past each: 200 and 208 succeed; 199, 209 and 302 do not.
        for (int code : new int[]{200, 208, 209, 199, 302}) {
            result.statusCode = code;
            assertEquals(code <= 208 && code >= 200, result.isSuccess());
        }
    }

    @Test
    public void arraysKeepTheirOrderAndReportAMissingValue() {
        assertEquals("[\"网盘\",\"1.9\",\"com.ralnezo\"]", new ApplicationInformation("网盘", "1.9", "com.ralnezo").asJSONArray().toString());
        // The empty version ends the array after the name, so the bundle id is dropped too.
        assertEquals("[\"网盘\"]", new ApplicationInformation("网盘", "", "com.ralnezo").asJSONArray().toString());
        // Both lines come from the one empty version.
        assertEquals(2, errorsLogged());
        assertEquals("[5,7]", new DataToken(5, 7).asJSONArray().toString());
        // Equality and hash use both numbers, and their order matters.
        assertEquals(new DataToken(5, 7), new DataToken(5, 7));
        assertEquals(new DataToken(5, 7).hashCode(), new DataToken(5, 7).hashCode());
        assertNotEquals(new DataToken(5, 7), new DataToken(7, 5));
    }

    @Test
    public void transmissionsParseOrReportAndGiveNull() throws Exception {
        assertEquals(1, ((JSONObject) new JsonTransmission("{\"a\":1}").asObject()).getInt("a"));
        // Bad JSON and an empty transmission give null instead of throwing.
        assertNull(new JsonTransmission("{bad").asObject());
        assertNull(new EmptyTransmission().asObject());
        // Four lines in all from these three calls.
        assertEquals(4, errorsLogged());
    }

    @Test
    public void traceBatchDrainsThroughItsParser() throws Exception {
        List<List<JsonTransmission>> parsed = new ArrayList<>();
        TraceBatch batch = new TraceBatch(transmissions -> {
            parsed.add(transmissions);
            return new JSONObject(Collections.singletonMap("count", transmissions.size()));
        });
        // Nothing pending gives {} without calling the parser.
        assertEquals("{}", batch.asObject().toString());
        assertTrue(parsed.isEmpty());
        batch.pending.add(new JsonTransmission("{}"));
        // An array counts as a transmission too, and both go to the parser in one call.
        batch.pending.add(new JsonTransmission("[]"));
        assertEquals(2, ((JSONObject) batch.asObject()).getInt("count"));
        // Draining empties pending, and the parser ran once.
        assertTrue(batch.pending.isEmpty());
        assertEquals(1, parsed.size());
    }
}
