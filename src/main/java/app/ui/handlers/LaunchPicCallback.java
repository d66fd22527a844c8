/*
 * Receives the downloaded launch image file, decodes it to a Bitmap on the callback's thread, and
 * hands it to BitmapUiUpdater on the activity's UI thread, because views may only be changed
 * there.
 */
package app.ui.handlers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralnezo.launcher_Activity;

import java.io.File;

import org.xutils.common.Callback;

/**
 * 下载启动图图片的回调类
 */
public class LaunchPicCallback implements Callback.CommonCallback<File> {
    public final launcher_Activity activity;
    public LaunchPicCallback(launcher_Activity activity) {
        this.activity = activity;
    }
    @Override
    public void onSuccess(File result) {
        // decodeFile gives null for a file it cannot decode, and that null is passed on unchanged.
        Bitmap bitmap = BitmapFactory.decodeFile(result.getPath());
        activity.runOnUiThread(new BitmapUiUpdater(this, bitmap));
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
