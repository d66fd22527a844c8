package app.crash.report;

import android.content.SharedPreferences;

import app.log.Logger;
import util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Loads every saved crash from the "APMCrashStore" preferences file and submits one ReportTask per
 * readable record.
 */
public final class SavedCrashReporter implements Runnable {
    @Override // java.lang.Runnable
    public void run() {
        // Without an initialized CrashManager this throws a NullPointerException, so the task
        // fails before touching the store.
        if (CrashManager.instance == null) {
            throw null;
        }
        Logger logger = CrashManager.logger;
        StringBuilder message = StringUtils.newBuilder("reportSavedCrashes, size=");
        message.append(((SharedPrefsCrashStore) CrashManager.store).context.getSharedPreferences("APMCrashStore", 0).getAll().size());
        logger.info(message.toString());
        SharedPrefsCrashStore sharedPrefsCrashStore = (SharedPrefsCrashStore) CrashManager.store;
        SharedPreferences sharedPreferences = sharedPrefsCrashStore.context.getSharedPreferences("APMCrashStore", 0);
        ArrayList arrayList = new ArrayList();
        Map<String, ?> all = null;
        // The snapshot is taken under the store's lock, the same lock removeCrash holds, so it
        // never sees a half-applied remove.
        synchronized (sharedPrefsCrashStore) {
            all = sharedPreferences.getAll();
        }
        for (Object o : all.values()) {
            // Only String values are treated as serialized crashes; other value types are skipped,
            // and a record that fails to deserialize is logged and dropped.
            if (o instanceof String) {
                try {
                    arrayList.add(CrashRecord.deserialize((String) o));
                } catch (Exception e) {
                    SharedPrefsCrashStore.logger.e("Exception encountered while deserializing crash", e);
                }
            }
        }
        Iterator iterator = arrayList.iterator();
        while (iterator.hasNext()) {
            CrashManager.executor.submit(new CrashManager.ReportTask((CrashRecord) iterator.next()));
        }
    }
}
