package com.ralnezo.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.core.AppWebViewClient;
import app.home.HomeClipboardWatcher;
import app.home.HomeViewModel;
import app.ui.web.BrowserChromeClient;

import com.baidu.mobstat.StatService;
import com.ralnezo.MainActivity;
import com.ralnezo.MainActivity2;
import com.ralnezo.R;
import com.ralnezo.ui.downloads.downloadsFragment;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class HomeFragment extends Fragment {
    @SuppressLint("StaticFieldLeak")
    public static WebView webView;

    public String lastClipText;
    public static String magnetLink = "", currentUrl = MainActivity.serverUrl+"/";
    public static boolean homeReady, loginRequired;

    /**
     * A link always ends up either in magnetLink or passed to the page. If the page is ready but
     * showing another route, the home page is reloaded first, because only the root or a "#" route
     * of serverUrl is treated as the home page.
     */
    public static void openMagnet(String link) {
        if (homeReady && !(currentUrl.equals(MainActivity.serverUrl+"/") || currentUrl.startsWith(MainActivity.serverUrl+"/#"))) {
            homeReady = false;
            magnetLink = link;
            webView.loadUrl(MainActivity.serverUrl+"/");
        } else if (homeReady) {
            //转义后再拼入js字符串
            String escapedLink = downloadsFragment.escapeJs(link);
            String str_js = "wangpan.client_open_magnet('"+escapedLink+"')";
            webView.loadUrl("javascript:"+str_js);
        } else {
            // The link is kept even when login is required, so it is still held after the user
            // signs in.
            magnetLink = link;
            if(loginRequired){
                Toast.makeText(appContext,"请先登录！",Toast.LENGTH_SHORT).show();
            }else{
                if (!(currentUrl.equals(MainActivity.serverUrl+"/") || currentUrl.startsWith(MainActivity.serverUrl+"/#"))) {
                    webView.loadUrl(MainActivity.serverUrl+"/");
                }
            }
        }
    }
    public static void checkClipboard(HomeFragment fragment) {
        // getActivity() is null once the fragment is detached. Any exception just skips this
        // check.
        try {
            fragment.getActivity().runOnUiThread(new HomeClipboardWatcher(fragment));
        } catch (Exception ex) {

        }
    }
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HomeViewModel homeViewModel =
                new ViewModelProvider(this).get(HomeViewModel.class);
        //获取Fragment的appContext
        appContext = getContext();//注意使用Fragment
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        webView =  root.findViewById(R.id.mWebView);
        //初始化WebView设置
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUserAgentString("Mozilla/5.0 (Linux; Android 8.0.0; demoapp_android_"+MainActivity.appVersion+") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/72.0.3626.81 Mobile Safari/537.36");
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCachePath(getContext().getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        BrowserChromeClient mWebChromeClient = new BrowserChromeClient(getActivity());
        webView.setWebChromeClient(mWebChromeClient);
        webView.setWebViewClient(new AppWebViewClient(getContext()));
        //注入js接口
        webView.addJavascriptInterface(new JsBridge(getContext()),  "android");

        //加载网页
        Intent intent = getActivity().getIntent();
        String url = intent.getStringExtra("jump_url");
        // Only a jump_url on serverUrl is loaded; anything else falls back to the home page.
        if (url != null && !url.equals("") && isServerUrl(url)) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(MainActivity.serverUrl+"/");
        }
        Uri uri = intent.getData();
        Log.d("getScheme", "schema:" + intent.getScheme());
        // A link from the launch intent goes through openMagnet, which only stores it while the
        // page is not yet ready.
        if(uri != null){
            openMagnet(uri.toString());
        }
        return root;
    }

    private static boolean isServerUrl(String url) {
        String base = MainActivity.serverUrl;
        if (base == null || base.isEmpty()) {
            return false;
        }
        return url.equals(base) || url.startsWith(base + "/") || url.startsWith(base + "?") || url.startsWith(base + "#");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.d("onHiddenChanged", String.valueOf(hidden));

        if (!hidden) {
            StatService.onPageStart(getContext(), "主页");
        } else {
            StatService.onPageEnd(getContext(), "主页");
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        Log.d("Fragment_resume", "onResume: ");
        // Posting defers the check until the window is shown, since newer Android only allows
        // clipboard reads while the app has focus.
        getActivity().getWindow().getDecorView().post(new Runnable()
        {
            @Override
            public void run()
            {
                checkClipboard(HomeFragment.this);
            }
        });

    }
    public class JsBridge {
        public Context context;
        public JsBridge(Context context)
        {
            this.context = context;
        }
        @JavascriptInterface
        public void  action(String action, String arg)
        {
            //参数为十六进制编码的UTF-8字符串，字段以||分隔
            if(arg != null && !arg.equals("")){
                // Hex pairs are decoded, for example "6869" gives "hi". An odd trailing digit is
                // dropped, and a bad pair leaves a zero byte without stopping the decode.
                arg = arg.replace(" ","");
                byte[] bytes = new byte[arg.length()/2];
                for(int i = 0; i < bytes.length; i++)
                {
                    try
                    {
                        bytes[i] = (byte) (0xff & Integer.parseInt(arg.substring(i * 2, i * 2 + 2), 16));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                try
                {
                    arg = new String(bytes, "UTF-8");
                }
                catch (Exception e1)
                {
                   e1.printStackTrace();
                }
            } else {
                arg = null;
            }
            // An empty or null arg gives vals as null, and the download action then does nothing.
            String[] vals = arg != null ? arg.split("\\|\\|") : null;
            Log.d("action", "action: "+action+"/"+arg);
            switch (action){
                case "play": {
                    StatService.onEvent(context, "play", "播放");
                    Intent intent = new Intent(context, MainActivity2.class);
                    intent.putExtra(action, arg);
                    this.context.startActivity(intent);
                    break;
                }
                case "download":
                    StatService.onEvent(context, "download", "下载");
                    final downloadsFragment downloads = (downloadsFragment) getFragmentManager().findFragmentByTag("1");
                    // Download needs four fields. vals[1] is parsed as a long, and vals[0],
                    // vals[2] and vals[3] are passed as strings.
                    if (downloads == null || vals == null || vals.length < 4) {
                        break;
                    }
                    // Bridge calls may arrive off the UI thread, so addTask is posted to it.
                    HomeFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downloads.addTask("", vals[0], vals[2], vals[3], Long.parseLong(vals[1]),true, true);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }
}
