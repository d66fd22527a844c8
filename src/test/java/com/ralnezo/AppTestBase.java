package com.ralnezo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.ralnezo.ui.home.HomeFragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import server.SiteServer;

/** Starts the stand-in server with serverUrl on it, and waits on the main looper. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.RecordingWebView.class)
public abstract class AppTestBase {
    protected SiteServer server;
    protected File served;

    @Before
    public void startServer() throws Exception {
        // Run with -Dapp.log=true to echo log lines to stdout.
        if (Boolean.getBoolean("app.log")) {
            ShadowLog.stream = System.out;
        }
        // A fresh directory per test, so files from other tests are never served.
        served = Files.createTempDirectory("served").toFile();
        server = new SiteServer(served);
        // Static, so every test has to point it at its own server again.
        MainActivity.serverUrl = server.url();
        HomeFragment.currentUrl = server.url() + "/";
        // These statics outlive any activity, so each test resets them to a fresh page state.
        HomeFragment.magnetLink = "";
        HomeFragment.homeReady = false;
        HomeFragment.loginRequired = false;
        // Static list shared by all WebViews, so it is cleared here.
        RecordingWebView.urls.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idling runs work posted to the main thread, such as loadUrl calls from download
            // callbacks. The sleep gives worker threads time to run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more after the loop, so success at the last moment passes and anything else
        // fails as "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Starts the main screen as the launch screen does, its permission request taken off. */
    public static MainActivity startMain(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The permission request shows up as a started activity. Taking it here leaves later
        // checks of started activities with only what the test caused.
        shadowOf(activity).getNextStartedActivity();
        return activity;
    }

    /** The home page's WebView, under the TBS wrapper. */
    public static WebView homeWebView() {
        // getView gives the platform WebView, whose shadow records the page calls.
        return (WebView) HomeFragment.webView.getView();
    }

    /** Text as the site's pages hand it to the JS bridges: UTF-8 bytes in hex. */
    public static String hex(String text) {
        // Example: "a|" gives "617c"; "é" gives "c3a9".
        StringBuilder sb = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** Keeps every URL that a WebView loads, the javascript: calls among them. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Synchronized because page calls are recorded while waitFor reads the list.
         */
        public static final List<String> urls = Collections.synchronizedList(new ArrayList<String>());

        @Implementation
        @Override
        protected void loadUrl(String url) {
            urls.add(url);
            // Still calls the shadow's own loadUrl, so its behaviour stays as before.
            super.loadUrl(url);
        }
    }
}
