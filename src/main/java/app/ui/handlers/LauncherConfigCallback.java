/*
 * Parses the launcher configuration response and, when its data asks for a launch picture, applies
 * it to launcher_Activity. It stores the jump mode, starts a second request whose result goes to
 * LaunchPicCallback, sets the countdown from wait and posts a CountdownRunnable to the UI thread,
 * then stores the jump URL. A response without code 1 or show 1 leaves the activity unchanged.
 */
package app.ui.handlers;

import android.util.Log;

import com.ralnezo.CountdownRunnable;
import com.ralnezo.launcher_Activity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 获取启动界面配置的回调类，解析返回的启动界面配置信息，然后设置
 */

public class LauncherConfigCallback implements Callback.CacheCallback<String> {
    public final launcher_Activity activity;
    public LauncherConfigCallback(launcher_Activity activity) {
        this.activity = activity;
    }
    @Override
    public void onSuccess(String result) {
        Log.d("get_launcher_config", result);
        JSONObject jsonObject;
        try {

            jsonObject = new JSONObject(result);
            // optInt yields 0 for a missing or non-numeric key, so only an explicit 1 here and for
            // show proceeds.
            if (jsonObject.optInt("code") == 1) {
                if (jsonObject.optInt("code") == 1) {
                    jsonObject = jsonObject.optJSONObject("data");
                    if (jsonObject.optInt("show") == 1) {
                        final String url = jsonObject.optString("url");
                        final String pic = jsonObject.optString("pic");
                        final int wait = jsonObject.optInt("wait");
                        activity.jumpMode=jsonObject.optString("type");
                        Log.d("change_launcher_pic", pic);
                        // The picture download runs asynchronously, so the countdown below starts
                        // without waiting for the image.
                        x.http().get(new RequestParams(pic), new LaunchPicCallback(activity));
                        // Set before the CountdownRunnable is posted, so the runnable, which is
                        // given the activity, can read this starting value.
                        activity.countdown = wait;
                        activity.runOnUiThread(new CountdownRunnable(activity));
                        activity.jumpUrl = url;
                    }
                }
            }
        } catch (JSONException e) {
            // A malformed response is only logged, and the activity keeps the values it already
            // had.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCache(String result) {
        return false;
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {

    }

    @Override
    public void onCancelled(CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}
