/*
 * Timer task that pauses a download by cancelling its request, then uses a new Timer to schedule
 * ResumeTask two seconds later.
 */
package com.ralnezo.ui.downloads;

import java.util.Timer;
import java.util.TimerTask;

public class PauseThenResumeTask extends TimerTask {
    public final DownloadCallback callback;

    public PauseThenResumeTask(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        downloadsFragment.pauseTask(this.callback.fragment, this.callback.taskId);
        new Timer().schedule(new ResumeTask(this), 2000);
    }
}
