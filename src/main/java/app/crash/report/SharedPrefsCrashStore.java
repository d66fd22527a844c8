/*
 * Keeps crash records in a private preferences file named APMCrashStore, keyed by each record's id
 * string. Removal locks on the store instance, the same lock the saved-crash reader takes.
 */
package app.crash.report;

import android.content.Context;
import android.content.SharedPreferences;

import app.log.Logger;
import app.log.LoggerFactory;

public class SharedPrefsCrashStore implements CrashStore {

    public final Context context;
    public static final Logger logger = LoggerFactory.LOGGER;

    public SharedPrefsCrashStore(Context context) {
        this.context = context;
    }

    public void removeCrash(CrashRecord crashRecord) {
        synchronized (this) {
            SharedPreferences.Editor edit = context.getSharedPreferences("APMCrashStore", Context.MODE_PRIVATE).edit();
            edit.remove(crashRecord.id.toString());
            // commit writes synchronously, so the entry is removed before the lock is released.
            edit.commit();
        }
    }
}
