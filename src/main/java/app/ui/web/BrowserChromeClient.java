package app.ui.web;

import android.app.Activity;

import com.tencent.smtt.sdk.WebChromeClient;

/**
 * Chrome client for the TBS WebView. It keeps the activity it was made with.
 */
public class BrowserChromeClient extends WebChromeClient {
    public final Activity activity;

    public BrowserChromeClient(Activity activity) {
        this.activity = activity;
    }
}
