/*
 * When run, passes one task's id and progress text to the downloads page script
 * download_home.set_progress through runJs, as single-quoted literals taken exactly as given.
 */
package app.downloads;

import com.ralnezo.ui.downloads.downloadsFragment;

public class ProgressUpdateRunnable implements Runnable{
    public final String taskId;
    public final String progress;
    public final downloadsFragment fragment;

    public ProgressUpdateRunnable(downloadsFragment fragment,String taskId,String progress) {
        this.fragment = fragment;
        this.taskId = taskId;
        this.progress = progress;
    }
    @Override
    public void run() {
        downloadsFragment.runJs(fragment, "download_home.set_progress('" + taskId + "','" + progress + "')");
    }
}
