/*
 * Receives xUtils progress events for one download and mirrors them into downloadsFragment under
 * its task id. Start marks status 1, and each progress event sets the percentage and speed on the
 * page and in the database. Success marks 100 and status 3, while error or cancel mark status 2.
 * For a fresh download of at least 4 GiB, onStarted schedules PauseThenResumeTask, which cancels
 * the request after one second and restarts it two seconds later.
 */
package com.ralnezo.ui.downloads;

import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.Timer;

import org.xutils.common.Callback;

public class DownloadCallback implements Callback.ProgressCallback<File> {
    public final String taskId;
    public final downloadsFragment fragment;
    public final boolean fileExists;
    public final long totalSize;
    /**
     * Bytes per second from the latest event; lastBytes and lastTimeSeconds hold the previous
     * event's byte count and time.
     */
    public int bytesDelta;
    public long lastBytes;
    public long lastTimeSeconds;

    public DownloadCallback(downloadsFragment fragment, String taskId, boolean fileExists, long totalSize) {
        this.fragment = fragment;
        this.taskId = taskId;
        this.fileExists = fileExists;
        this.totalSize = totalSize;
        this.bytesDelta = 0;
        this.lastBytes = 0;
        this.lastTimeSeconds = currentTimeSeconds();
    }

    @Override
    public void onWaiting() {
        Log.d("xutil", "onWaiting: ");
    }

    @Override
    public void onStarted() {
        Log.d("xutil", "onStarted: ");
        downloadsFragment.setStatus(this.fragment, this.taskId, 1);

        // 对于大文件进行持续下载检测
        if (!this.fileExists) {
            // 4294967296 is 2^32 bytes. A restart goes through startDownload, which builds a new
            // callback and sets fileExists from the .tmp file, so once that file exists the cycle
            // is not repeated.
            if (this.totalSize >= 4294967296L) { // 4GB
                // 超过4g的开启持续下载检测
                new Timer().schedule(new PauseThenResumeTask(this), 1000);
            }
        }
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        // Uses the size given at creation, not the total argument. Example: 512 MiB of 2 GiB gives
        // 25; a totalSize of 0 gives Integer.MAX_VALUE, or 0 when current is also 0.
        int progress = (int) (((double) current / (double) this.totalSize) * 100);

        long nowTimeSec = this.currentTimeSeconds();

        // The bytes since the last callback are divided by the whole seconds since then, at least 1.
        long elapsedSec = nowTimeSec - this.lastTimeSeconds;
        this.lastTimeSeconds = nowTimeSec;
        // Example: going from 1,000,000 to 3,000,000 bytes over 2 s gives 1,000,000 B/s; two
        // events in the same second divide by 1.
        this.bytesDelta = (int) ((current - lastBytes) / Math.max(elapsedSec, 1));

        // 更新速度
        downloadsFragment.setSpeed(this.fragment, this.taskId, downloadsFragment.formatSizeFor(this.fragment, this.bytesDelta) + "/s");

        this.bytesDelta = 0;
        this.lastBytes = current;

        // 更新数据库任务进度
        downloadsFragment.updateProgress(this.fragment, this.taskId, progress + "");

        Log.i("JAVA", "current：" + current + "," + progress + "," + nowTimeSec + "，total：" + this.totalSize);
        Log.i("JAVA", "current：" + current + "," + nowTimeSec + "，total：" + total);
    }


    @Override
    public void onSuccess(File result) {
        // 完成后显示100%
        downloadsFragment.updateProgress(this.fragment, this.taskId, "100");
        downloadsFragment.setSpeed(this.fragment, this.taskId, "");
        Log.d("onSuccess", "下载完成");

        fragment.updateStatusText(this.taskId, 3);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        ex.printStackTrace();


        downloadsFragment.setStatus(this.fragment, this.taskId, 2);

        Toast.makeText(this.fragment.getContext(), "下载异常：" + ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        downloadsFragment.setStatus(this.fragment, this.taskId, 2);
    }

    @Override
    public void onFinished() {
    }

    public final long currentTimeSeconds() {
        // Keeps the first ten digits of the 13-digit millisecond count, which is the same as
        // dividing by 1000.
        return Long.valueOf(String.valueOf(System.currentTimeMillis()).substring(0, 10));
    }



}
