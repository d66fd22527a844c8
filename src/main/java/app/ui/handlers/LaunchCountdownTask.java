/*
 * It runs on the Timer's background thread, not the UI thread, so setCountdown is called from
 * there; the countdown field it decrements is the one LauncherConfigCallback sets from the
 * configured wait.
 */
package app.ui.handlers;

import com.ralnezo.launcher_Activity;

import java.util.TimerTask;

/**
 * 计时器任务类，每次执行时将倒计时减一并交给activity更新
 */

public class LaunchCountdownTask extends TimerTask {
    public final launcher_Activity activity;

    public LaunchCountdownTask(launcher_Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.countdown--;
        activity.setCountdown(activity.countdown);
    }
}
