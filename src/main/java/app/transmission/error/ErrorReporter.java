package app.transmission.error;

import app.log.LoggerFactory;

public class ErrorReporter {
    /**
     * Logs at error level under the APM tag, and the tests count these lines.
     */
    public static void report(Throwable throwable) {
        LoggerFactory.LOGGER.e("Reported error: " + throwable, throwable);
    }
}
