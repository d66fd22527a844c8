/*
 * Handles the update-check response for MainActivity: with code 1 it reads notice and go_url from
 * the data object and starts UpdateDialogTask on a new thread, passing itself so the task reaches
 * the activity. Other codes and parse failures show nothing.
 */
package app.ui.handlers;

import android.util.Log;

import com.ralnezo.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 版本更新回调类
 */
public class VersionCheckCallback implements Callback.CacheCallback<String> {
    public final MainActivity activity;
    public VersionCheckCallback(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onSuccess(String result) {
        Log.d("check_update", result);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result);
            // optInt gives 0 when code is missing, so only an explicit 1 leads to a dialog.
            if (jsonObject.optInt("code") == 1) {
                jsonObject = jsonObject.optJSONObject("data");
                String notice = jsonObject.optString("notice");
                final String url = jsonObject.optString("go_url");
                // A fresh thread is used because UpdateDialogTask prepares and loops its own
                // Looper there.
                new Thread(new UpdateDialogTask(this, notice, url)).start();
            }
        } catch (JSONException e) {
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
