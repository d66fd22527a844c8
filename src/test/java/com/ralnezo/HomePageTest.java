package com.ralnezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebViewClient;

import com.ralnezo.ui.home.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class HomePageTest extends AppTestBase {
    /**
     * Tests append &dn=... to this link to check how quotes and escapes in it reach the JavaScript
     * call.
     */
    private static final String MAGNET = "magnet:?xt=urn:btih:0123456789abcdef0123456789abcdef01234567";

    private static String lastUrl() {
        return shadowOf(homeWebView()).getLastLoadedUrl();
    }

    @Test
    public void loadsJumpUrlOnlyWhenItIsOnTheServer() {
        // Only a jump_url on the server's own host is loaded; a link to any other host falls back
        // to the server root.
        startMain(new Intent().putExtra("jump_url", server.url() + "/s/abc"));
        assertEquals(server.url() + "/s/abc", lastUrl());
        startMain(new Intent().putExtra("jump_url", "https://elsewhere.example/s/abc"));
        assertEquals(server.url() + "/", lastUrl());
    }

    @Test
    public void clientMarksLoginOpensPendingMagnetAndHandsPaymentsOn() {
        MainActivity activity = startMain(new Intent(Intent.ACTION_VIEW, Uri.parse(MAGNET + "&dn=%27")));
        WebViewClient client = shadowOf(homeWebView()).getWebViewClient();
        // Finishing /login marks login as required, and finishing the root clears it. Loading the
        // root is also when the magnet from the start intent gets opened.
        client.onPageFinished(homeWebView(), server.url() + "/login");
        assertTrue(HomeFragment.loginRequired);
        client.onPageFinished(homeWebView(), server.url() + "/");
        assertFalse(HomeFragment.loginRequired);
        // The WebView URL-decodes a javascript: link before it runs it.
        assertEquals("javascript:wangpan.client_open_magnet('" + MAGNET + "&dn=%27')", Uri.decode(lastUrl()));

        assertTrue(client.shouldOverrideUrlLoading(homeWebView(), "alipays://platformapi/startapp?x=1"));
        assertEquals("alipays://platformapi/startapp?x=1", shadowOf(activity).getNextStartedActivity().getDataString());
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves, so the second call must end in the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(homeWebView(), "alipays://platformapi/startapp?x=1"));
        assertEquals("你还没有安装支付宝或版本不支持", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openMagnetRunsItOnHomeLoadsHomeFirstOrAsksForLogin() {
        startMain(new Intent());
        // Set directly so openMagnet runs the JavaScript at once instead of loading the home page
        // first.
        HomeFragment.homeReady = true;
        HomeFragment.openMagnet(MAGNET + "&dn=it's");
        // A raw apostrophe reaches the call backslash-escaped and needs no decoding.
        assertEquals("javascript:wangpan.client_open_magnet('" + MAGNET + "&dn=it\\'s')", lastUrl());
        HomeFragment.openMagnet(MAGNET + "&dn=a%27);x(%0A");
        assertEquals("javascript:wangpan.client_open_magnet('" + MAGNET + "&dn=a%27);x(%0A')", Uri.decode(lastUrl()));

        // Any current URL other than the home page makes openMagnet load the root and keep the
        // link in magnetLink for later.
        HomeFragment.currentUrl = server.url() + "/disk";
        HomeFragment.openMagnet(MAGNET);
        assertEquals(server.url() + "/", lastUrl());
        assertEquals(MAGNET, HomeFragment.magnetLink);

        // A required login wins over everything else, and nothing is loaded.
        HomeFragment.loginRequired = true;
        HomeFragment.openMagnet(MAGNET);
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copiedMagnetIsOfferedOnResume() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ClipboardManager clipboard = controller.get().getSystemService(ClipboardManager.class);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "no link here"));
        controller.pause().resume();
        // The looper is idled so that a dialog posted by resume would already be showing.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        clipboard.setPrimaryClip(ClipData.newPlainText("", MAGNET));
        controller.pause().resume();
        // The dialog may come after resume returns, so this polls.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> MAGNET.equals(HomeFragment.magnetLink));
    }

    @Test
    public void bridgePlayOpensThePlayerWithTheDecodedText() {
        MainActivity activity = startMain(new Intent());
        HomeFragment.JsBridge bridge = (HomeFragment.JsBridge) shadowOf(homeWebView()).getJavascriptInterface("android");
        // The bridge takes its text hex-encoded, and the player intent gets it decoded with its
        // ||-separated fields unchanged.
        bridge.action("play", hex("电影||m||http://video.example/v.mp4||c=1"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), intent.getComponent().getClassName());
        assertEquals("电影||m||http://video.example/v.mp4||c=1", intent.getStringExtra("play"));
    }
}
