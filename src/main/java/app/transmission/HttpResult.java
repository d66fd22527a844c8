/*
 * Records an HTTP response's status code, body and timestamp.
 */
package app.transmission;

public class HttpResult {
    public int statusCode;
    public String body;
    public long timestamp;

    public boolean isSuccess() {
        // Only codes 200 through 208 count as success; any 2xx code above 208, such as 226, and
        // every redirect or error code return false.
        return statusCode == 200
                || statusCode == 201
                || statusCode == 202
                || statusCode == 203
                || statusCode == 204
                || statusCode == 205
                || statusCode == 206
                || statusCode == 207
                || statusCode == 208;
    }
}
