/*
 * Identifies an account and agent pair and serializes it as a two-element JSON array [accountId,
 * agentId]. It also defines value equality and hashing over both ids, so tokens can be compared or
 * used as map keys.
 */
package app.transmission.model;

import org.json.JSONArray;
import org.json.JSONException;

import app.log.Logger;
import app.log.LoggerFactory;
import app.transmission.error.ErrorReporter;
import app.transmission.base.ArrayConvertible;

public class DataToken extends ArrayConvertible {

    public static final Logger LOGGER = LoggerFactory.LOGGER;

    public long accountId;

    public long agentId;

    public DataToken(long accountId, long agentId) {
        this.accountId = accountId;
        this.agentId = agentId;
    }

    /**
     * Leaves both ids at zero.
     */
    public DataToken() {
    }

    @Override
    public JSONArray asJSONArray() {
        JSONArray array = new JSONArray();
        try {
            array.put(0, accountId);
            array.put(1, agentId);
        } catch (JSONException e) {
            LOGGER.e("Caught error while DataToken asJSONArray: ", e);
            ErrorReporter.report(e);
        }
        return array;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact same class, so a subclass instance never equals a DataToken, even
        // with matching ids.
        if (o == null || DataToken.class != o.getClass()) {
            return false;
        }

        DataToken that = (DataToken) o;

        return accountId == that.accountId && agentId == that.agentId;
    }

    @Override
    public int hashCode() {
        // Folds each 64-bit id into 32 bits by XOR of its high and low halves, as Long.hashCode
        // does; for example, accountId 1 and agentId 2 give 31 * 1 + 2 = 33.
        int result = (int) (accountId ^ (accountId >>> 32));
        result = 31 * result + (int) (agentId ^ (agentId >>> 32));
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DataToken{");
        sb.append("accountId=").append(accountId);
        sb.append(", agentId=").append(agentId);
        sb.append('}');
        return sb.toString();
    }
}
