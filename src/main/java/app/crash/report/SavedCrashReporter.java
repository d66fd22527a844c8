/*
 * Reads the saved crash records from the private APMCrashStore preferences file and queues each
 * one for reporting on the crash manager's executor. The crash manager must be initialized before
 * this runs.
 */
package app.crash.report;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SavedCrashReporter implements Runnable {
    @Override
    public void run() {
        if (CrashManager.instance == null) {
            throw new NullPointerException("CrashManager is not initialized");
        }
        SharedPrefsCrashStore sharedPrefsCrashStore = CrashManager.store;
        SharedPreferences sharedPreferences = sharedPrefsCrashStore.context.getSharedPreferences("APMCrashStore", Context.MODE_PRIVATE);
        CrashManager.logger.info("reportSavedCrashes, size=" + sharedPreferences.getAll().size());
        List<CrashRecord> records = new ArrayList<>();
        Map<String, ?> all;
        // Locking the store object is the same lock removeCrash takes, so the snapshot is not read
        // while an entry is being removed.
        synchronized (sharedPrefsCrashStore) {
            all = sharedPreferences.getAll();
        }
        // Values that are not strings are skipped, and a record that fails to deserialize is
        // logged and dropped, so one bad entry does not stop the rest.
        for (Object o : all.values()) {
            if (o instanceof String) {
                try {
                    records.add(CrashRecord.deserialize((String) o));
                } catch (Exception e) {
                    SharedPrefsCrashStore.logger.e("Exception encountered while deserializing crash", e);
                }
            }
        }
        // Tasks are submitted only after every entry has been parsed.
        for (CrashRecord record : records) {
            CrashManager.executor.submit(new CrashManager.ReportTask(record));
        }
    }
}
