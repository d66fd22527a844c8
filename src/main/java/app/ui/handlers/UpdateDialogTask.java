/*
 * Shows the new-version dialog from a worker thread by giving that thread its own Looper: prepare
 * creates it, show builds the dialog on it, and loop runs the dialog's events until dismissal
 * quits it. Choosing 是 opens the given URL through an ACTION_VIEW intent, while 否 just closes the
 * dialog. The worker thread ends once the dialog is dismissed.
 */
package app.ui.handlers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

/**
 * 检查更新处理回调时，如果有新版本，则显示更新对话框
 */
public class UpdateDialogTask implements Runnable {
    public final VersionCheckCallback callback;
    public final String notice;
    public final String url;

    public UpdateDialogTask(VersionCheckCallback callback, String notice, String url) {
        this.callback = callback;
        this.notice = notice;
        this.url = url;
    }

    @Override
    public void run() {
        // Looper.prepare throws if the thread already has a Looper, so each task must run on a
        // thread without one.
        Looper.prepare();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(callback.activity);
        alertDialogBuilder.setTitle("检测到新版本");
        alertDialogBuilder.setMessage("更新如下：\n" + notice);
        alertDialogBuilder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                callback.activity.startActivity(intent);
            }
        });
        alertDialogBuilder.setNegativeButton("否", null);
        alertDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The dismiss listener runs on the thread that showed the dialog, so myLooper is
                // this worker's Looper and quitting it lets loop return.
                Looper.myLooper().quit();
            }
        });
        alertDialogBuilder.show();
        // Blocks this thread until the dialog closes, when its dismiss listener quits the Looper.
        Looper.loop();
    }
}
