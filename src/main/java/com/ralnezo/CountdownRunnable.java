/*
 * Shows the launcher's countdown on the UI thread: a positive count appears as its number and
 * anything else as a fixed label. When the count is exactly 0, it also opens the main screen with
 * no jump URL.
 */
package com.ralnezo;

import android.annotation.SuppressLint;

public class CountdownRunnable implements Runnable {
    public final launcher_Activity activity;

    public CountdownRunnable(launcher_Activity activity) {
        this.activity = activity;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void run() {
        String countStr;
        if (activity.countdown > 0) {
            countStr = activity.countdown + "";
        } else {
            countStr = "进入";
        }
        activity.countdownText.setText(countStr);
        if (activity.countdown == 0) {
            activity.jumpToMain("");
        }
    }
}
