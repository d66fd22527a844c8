package app.log;

import android.util.Log;

public class LoggerFactory {
    /**
     * Every line LOGGER writes carries this tag, and the tests find and count log lines by it.
     */
    public static final String TAG = "APM";

    /** The one logger of the library parts; it writes through android.util.Log. */
    public static final Logger LOGGER = new Logger() {
        @Override
        public void info(String message) {
            Log.i(TAG, message);
        }

        @Override
        public void e(String message, Throwable throwable) {
            Log.e(TAG, message, throwable);
        }
    };
}
