package com.ralnezo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.ralnezo.ui.downloads.downloadsFragment;
import com.ralnezo.ui.home.HomeFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

public class DownloadsTest extends AppTestBase {
    private MainActivity activity;
    private downloadsFragment downloads;
    /**
     * 300000 bytes is 292K in whole kilobytes, the size the page is told.
     */
    private final byte[] content = new byte[300000];

    private void start() {
        activity = startMain(new Intent());
        // Tag "1" is the downloads fragment that MainActivity adds.
        downloads = (downloadsFragment) activity.getSupportFragmentManager().findFragmentByTag("1");
    }

    private downloadsFragment.DownloadJsBridge menu() {
        return (downloadsFragment.DownloadJsBridge) shadowOf((WebView) downloads.webView.getView()).getJavascriptInterface("android");
    }

    private String addThroughHomeBridge(String name) throws Exception {
        // Seed 1 makes the content the same in every run.
        new Random(1).nextBytes(content);
        Files.write(new File(served, "movie.mp4").toPath(), content);
        // Started after the file exists. The bridge gets name||size||url||cookie hex-encoded, as
        // the site sends it.
        start();
        ((HomeFragment.JsBridge) shadowOf(homeWebView()).getJavascriptInterface("android"))
                .action("download", hex(name + "||" + content.length + "||" + server.url() + "/movie.mp4||sid=7"));
        // Runs the posted add before the newest task is read.
        shadowOf(Looper.getMainLooper()).idle();
        return downloads.tasks.get(downloads.tasks.size() - 1).taskId;
    }

    private long rows(String taskId) {
        // Counts only that task's finished rows.
        return DatabaseUtils.queryNumEntries(downloads.dbHelper.getReadableDatabase(), "down_list", "task_id = ? AND progress = 100", new String[]{taskId});
    }

    private void waitForJs(String script) throws Exception {
        // The page gets its calls as javascript: URLs, so this waits for the recorded URL.
        waitFor(() -> RecordingWebView.urls.contains("javascript:" + script));
    }

    @Test
    public void bridgeDownloadFetchesTheFileWithItsCookieAndTellsThePage() throws Exception {
        String id = addThroughHomeBridge("movie.mp4");
        // Ids are 32 lower-case hex digits.
        assertTrue(id.matches("[0-9a-f]{32}"));
        waitForJs("download_home.set_status('" + id + "','3','完成')");
        assertArrayEquals(content, Files.readAllBytes(new File(downloads.saveDir, "movie.mp4").toPath()));
        // The cookie reaches the server with a trailing semicolon.
        assertEquals("sid=7;", server.cookies.get("/movie.mp4"));
        assertEquals(1, rows(id));
        assertTrue(RecordingWebView.urls.contains("javascript:download_home.add_list('" + id + "','movie.mp4','292K')"));
        assertTrue(RecordingWebView.urls.contains("javascript:download_home.set_progress('" + id + "','100')"));
        assertTrue(RecordingWebView.urls.stream().anyMatch(u -> u.startsWith("javascript:download_home.set_speed('" + id + "',")));

        HomeFragment.JsBridge bridge = (HomeFragment.JsBridge) shadowOf(homeWebView()).getJavascriptInterface("android");
        // An empty payload and one with only a name and size add no task.
        bridge.action("download", "");
        bridge.action("download", hex("short.mp4||10"));
        assertEquals(1, downloads.tasks.size());
    }

    @Test
    public void menuResumesRemovesAndDeletes() throws Exception {
        String id = addThroughHomeBridge("movie.mp4");
        waitForJs("download_home.set_status('" + id + "','3','完成')");
        File file = new File(downloads.saveDir, "movie.mp4");
        // A download cut short: the first part in the .tmp that xUtils resumes from.
        file.delete();
        Files.write(new File(downloads.saveDir, "movie.mp4.tmp").toPath(), Arrays.copyOf(content, 100000));
        RecordingWebView.urls.clear();
        // Pause then start must resume from the 100000-byte .tmp and end with the whole file.
        menu().file_menu("pause", id, 1);
        menu().file_menu("start", id, 2);
        waitForJs("download_home.set_status('" + id + "','3','完成')");
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));

        menu().file_menu("del_list", id, 3);
        waitForJs("download_home.remove_item('" + id + "')");
        assertEquals(0, rows(id));
        // del_list drops the row and the page entry but keeps the file.
        assertTrue(file.exists());

        String second = addThroughHomeBridge("movie.mp4");
        waitFor(() -> rows(second) == 1);
        menu().file_menu("delete", second, 3);
        assertEquals(0, rows(second));
        // delete also removes the file.
        assertFalse(file.exists());

        // A name that climbs out of saveDir must end in status 4, with nothing written outside it.
        String outside = addThroughHomeBridge("../outside.mp4");
        waitForJs("download_home.set_status('" + outside + "','4','出错')");
        // Null cancelable means no download is running for the task.
        assertNull(downloads.findTask(outside).cancelable);
        assertFalse(new File(downloads.saveDir, "../outside.mp4").exists());
    }

    @Test
    public void storedTasksComeBackPausedOrFinished() throws Exception {
        start();
        // t1 stops at 40 percent and t2 is finished.
        ContentValues row = new ContentValues();
        row.put("task_id", "t1");
        row.put("filename", "half.mp4");
        row.put("url", server.url() + "/half.mp4");
        row.put("cookie", "");
        row.put("filesize", 10);
        row.put("progress", 40);
        downloads.dbHelper.getWritableDatabase().insert("down_list", null, row);
        row.put("task_id", "t2");
        row.put("progress", 100);
        downloads.dbHelper.getWritableDatabase().insert("down_list", null, row);

        // A second start reads the stored rows back.
        start();
        WebView page = (WebView) downloads.webView.getView();
        // Stored tasks reach the page only once it has loaded.
        shadowOf(page).getWebViewClient().onPageFinished(page, server.url() + "/download_home");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, downloads.tasks.size());
        // An unfinished task comes back paused with status 2, not restarted.
        assertTrue(RecordingWebView.urls.contains("javascript:download_home.set_status('t1','2','暂停')"));
        assertTrue(RecordingWebView.urls.contains("javascript:download_home.set_progress('t1','40')"));
        assertTrue(RecordingWebView.urls.contains("javascript:download_home.set_status('t2','3','完成')"));
        // No restored task has a running download.
        assertNull(downloads.tasks.get(0).cancelable);

        // A negative progress reaches the page only; the stored one stays.
        downloadsFragment.updateProgress(downloads, "t1", "-1");
        assertEquals(40, DatabaseUtils.longForQuery(downloads.dbHelper.getReadableDatabase(), "SELECT progress FROM down_list WHERE task_id = ?", new String[]{"t1"}));
        assertEquals(40, downloads.findTask("t1").progress);
    }

    @Test
    public void openFilePlaysVideosOnly() {
        start();
        // The call is compared after one Uri.decode, so the URL holds the name percent-encoded and
        // %27 must survive as typed. The upper-case .MKV must still count as video.
        String video = downloads.addTask("", "Clip%27s.MKV", server.url() + "/c", "", 10, false, false);
        assertTrue(RecordingWebView.urls.stream().anyMatch(u -> Uri.decode(u).equals("javascript:download_home.add_list('" + video + "','Clip%27s.MKV','10B')")));
        String text = downloads.addTask("", "notes.txt", server.url() + "/n", "", 10, false, false);
        // A text file starts nothing.
        menu().file_menu("open_file", text, 3);
        assertNull(shadowOf(activity).getNextStartedActivity());
        menu().file_menu("open_file", video, 3);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), intent.getComponent().getClassName());
        // The extra is name||a||path||cookie. saveDir is joined to the name without a separator,
        // so it must end in one.
        assertEquals("Clip%27s.MKV||a||" + downloads.saveDir + "Clip%27s.MKV||feiniao=1", intent.getStringExtra("play"));
    }

    @Test
    public void formatsSizesAndNamesStatuses() {
        start();
        // 1023 is the last count shown in bytes. Kilobytes are whole up to 1048575, and from
        // 1048576 on sizes get two decimals.
        assertEquals("1023B", downloads.formatBytes(1023));
        assertEquals("1K", downloads.formatBytes(1024));
        assertEquals("1023K", downloads.formatBytes(1048575));
        assertEquals("1.00M", downloads.formatBytes(1048576));
        assertEquals("1.00G", downloads.formatBytes(1073741824L));
        String[] words = {"等待", "下载", "暂停", "完成", "出错", "未知"};
        // Statuses 0 to 5 each map to a word. The last URL loaded is the call just made.
        for (int status = 0; status < 6; status++) {
            downloads.updateStatusText("t", status);
            assertEquals("javascript:download_home.set_status('t','" + status + "','" + words[status] + "')",
                    RecordingWebView.urls.get(RecordingWebView.urls.size() - 1));
        }
    }
}
