package app.crash.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import app.log.LoggerFactory;
import app.transmission.model.ApplicationInformation;

import com.ralnezo.AppTestBase;

import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class CrashReportTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;

    @Before
    public void emptyStore() {
        // Each test starts with no CrashManager; reporterNeedsCrashManager depends on this.
        CrashManager.instance = null;
        // The store's own file name, so records written here are what SharedPrefsCrashStore reads.
        prefs = app.getSharedPreferences("APMCrashStore", 0);
    }

    private CrashRecord save(String message) {
        CrashRecord record = new CrashRecord(UUID.randomUUID(), new AppInfo(new ApplicationInformation("网盘", "1.9", "com.ralnezo")),
                new ExceptionInfo(new IllegalStateException(message)), 1000L);
        // Keyed by the id, as the store keeps records.
        prefs.edit().putString(record.id.toString(), record.toJson().toString()).commit();
        return record;
    }

    @Test
    public void savedCrashesAreReportedAndForgotten() throws Exception {
        save("one");
        // A null message checks a record that has no cause.
        save(null);
        // Not a crash. After both reports it must be the only key left.
        prefs.edit().putString("note", "no crash").commit();
        CrashManager.init(app, server.url() + "/crash");
        waitFor(() -> server.crashReports.size() == 2 && prefs.getAll().size() == 1);
        assertTrue(prefs.contains("note"));
        assertTrue(server.crashReports.get(0).contains("\"bundleId\":\"com.ralnezo\""));
    }

    @Test
    public void refusedReportsStaySaved() throws Exception {
        save("one");
        // The status line is logged before the removal check, so once it shows 404 the crash must
        // still be saved.
        CrashManager.init(app, server.url() + "/no-collector");
        waitFor(() -> ShadowLog.getLogsForTag(LoggerFactory.TAG).stream().anyMatch(log -> log.msg.contains("status=404")));
        assertEquals(1, prefs.getAll().size());
    }

    @Test
    public void reporterNeedsCrashManager() {
        // With instance null, the reporter throws rather than posting.
        assertThrows(NullPointerException.class, () -> new SavedCrashReporter().run());
    }

    @Test
    public void recordJsonReadsBack() throws Exception {
        CrashRecord record = save(null);
        CrashRecord back = CrashRecord.deserialize(record.toJson().toString());
        assertEquals(record.id, back.id);
        assertEquals(record.appInfo.toJson().toString(), back.appInfo.toJson().toString());
        assertEquals(record.exceptionInfo.toJson().toString(), back.exceptionInfo.toJson().toString());
        assertEquals("com.ralnezo", back.appInfo.toJson().getString("bundleId"));
        // A null message reads back as an empty cause.
        assertEquals("", back.exceptionInfo.toJson().getString("cause"));
        assertEquals(IllegalStateException.class.getName(), back.exceptionInfo.toJson().getString("name"));
    }
}
