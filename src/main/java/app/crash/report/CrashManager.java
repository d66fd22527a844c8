package app.crash.report;

import android.content.Context;

import app.log.Logger;
import app.log.LoggerFactory;
import app.transmission.HttpResult;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends saved crashes to the collector: set up once with init, which reports what the store holds.
 */
public class CrashManager {
    /**
     * Set by init. A ReportTask that runs while it is null fails inside its try, so it only logs
     * the exception and the crash stays in the store.
     */
    public static CrashManager instance;
    public static Logger logger = LoggerFactory.LOGGER;
    public static SharedPrefsCrashStore store;
    public static ExecutorService executor;

    /** Where reports are posted; a setting, so that a run can point it at this machine. */
    public final String collectorUrl;

    public CrashManager(String collectorUrl) {
        this.collectorUrl = collectorUrl;
    }

    /**
     * Store and instance are set before the reporter is submitted, so its tasks find both. Each
     * call replaces all three statics.
     */
    public static synchronized void init(Context context, String collectorUrl) {
        store = new SharedPrefsCrashStore(context.getApplicationContext());
        // One thread, so saved crashes are posted one at a time, in the order their tasks were
        // submitted.
        executor = Executors.newSingleThreadExecutor();
        instance = new CrashManager(collectorUrl);
        executor.submit(new SavedCrashReporter());
    }

    /** Posts the record's JSON; the crash leaves the store only once the collector accepts it. */
    public static class ReportTask implements Runnable {
        public final CrashRecord record;

        public ReportTask(CrashRecord record) {
            this.record = record;
        }

        @Override
        public void run() {
            try {
                HttpResult result = post(instance.collectorUrl, record.toJson().toString());
                logger.info("crash " + record.id + " reported, status=" + result.statusCode);
                // Only a status from 200 to 208 removes the crash. A 404 or any other status keeps
                // it for the next init.
                if (result.isSuccess()) {
                    store.removeCrash(record);
                }
            } catch (Exception e) {
                logger.e("Exception encountered while reporting crash", e);
            }
        }
    }

    /**
     * Sends the body as UTF-8 JSON and returns the status with the time it was read. An error
     * status is returned, not thrown; a connection failure is thrown. The connection is closed
     * either way.
     */
    static HttpResult post(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            HttpResult result = new HttpResult();
            result.statusCode = connection.getResponseCode();
            result.timestamp = System.currentTimeMillis();
            return result;
        } finally {
            connection.disconnect();
        }
    }
}
