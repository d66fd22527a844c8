/*
 * Timer task that restarts the download for its parent's task id through resumeTask, which stores
 * the new cancelable.
 */
package com.ralnezo.ui.downloads;

import java.util.TimerTask;

public class ResumeTask extends TimerTask {
    public final PauseThenResumeTask parent;

    public ResumeTask(PauseThenResumeTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        downloadsFragment.resumeTask(this.parent.callback.fragment, this.parent.callback.taskId);
    }
}
