/*
 * Tracks page loads in the in-app web view and hands four custom-scheme link types to other apps.
 * onPageFinished writes the loaded URL and the login state into static fields of HomeFragment. On
 * the first finish of the server root page, it replays a magnet link queued there through a
 * JavaScript call. shouldOverrideUrlLoading opens the matched prefixes with an ACTION_VIEW intent
 * through the stored context and leaves every other URL to the default handling.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.ralnezo.MainActivity;
import com.ralnezo.ui.downloads.downloadsFragment;
import com.ralnezo.ui.home.HomeFragment;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

//用于对加载状态进行处理的WebClient
public class AppWebViewClient extends WebViewClient {

    /**
     * Used to start the external activity and to show a toast when that fails.
     */
    public Context context;
    public AppWebViewClient(Context context) {
        super();
        this.context=context;
    }

    @Override
    public void onLoadResource(WebView webView, String url) {
        super.onLoadResource(webView, url);
    }

    //更新页面加载状态
    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        Log.d("onPageFinished",url);
        HomeFragment.currentUrl=url;
        // Reset on every finished page, so only the login or registration check below leaves it
        // true.
        HomeFragment.loginRequired=false;
        // This is an exact string comparison, so a query string or a missing trailing slash on the
        // home URL does not count as home.
        if(url.equals(MainActivity.serverUrl+"/")){
            // homeReady makes the queued magnet replay happen only on the first home load; later
            // loads skip it while the flag stays true.
            if(!HomeFragment.homeReady){
                HomeFragment.homeReady=true;
                // magnetLink must be non-null here; an empty string means nothing is queued.
                if(!HomeFragment.magnetLink.equals("")){
                    Log.d("open_magnet2",HomeFragment.magnetLink);
                    // The link is escaped for a single-quoted JS literal before it is spliced into
                    // the call, and it is cleared afterwards so it is not opened a second time.
                    webView.loadUrl("javascript:wangpan.client_open_magnet('"+downloadsFragment.escapeJs(HomeFragment.magnetLink)+"')");
                    HomeFragment.magnetLink="";
                }
            }
        }else if(url.equals(MainActivity.serverUrl+"/login")||url.equals(MainActivity.serverUrl+"/reg")){
            HomeFragment.loginRequired=true;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Log.d("shouldOverrideUrl1",url);

        //处理支付宝的跳转
        if(url.startsWith("alipays://")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // If the intent cannot be started, for example because no app handles the scheme, a
            // short toast is shown instead of a crash.
            try {
                context.startActivity(intent);
            }catch (Exception e){
                Toast.makeText(context,"你还没有安装支付宝或版本不支持",Toast.LENGTH_SHORT).show();
            }
            // Returning true stops the web view from loading the URL itself, whether or not an app
            // opened it.
            return true;
        }
        //处理微信网页支付的跳转
        else if(url.startsWith("weixin://wap/pay?")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                context.startActivity(intent);
            }catch (Exception e){
                Toast.makeText(context,"你还没有安装微信或版本不支持",Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        //处理QQ的跳转
        else if(url.startsWith("mqqapi://")){
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                context.startActivity(intent);
            }catch (Exception e){
                Toast.makeText(context,"你还没有安装QQ或版本不支持",Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        //处理QQ的跳转
        else if(url.startsWith("mqqopensdkapi://bizAgent/qm/qr")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                context.startActivity(intent);
            }catch (Exception e){
                Toast.makeText(context,"你还没有安装QQ或版本不支持",Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        // Any other URL, including ordinary web pages, gets the SDK's default behavior.
        return super.shouldOverrideUrlLoading(webView, url);
    }

}
