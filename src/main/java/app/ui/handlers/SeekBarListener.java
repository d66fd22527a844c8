package app.ui.handlers;

import android.widget.SeekBar;

import com.ralnezo.MainActivity2;

public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final MainActivity2 activity;
    public SeekBarListener(MainActivity2 activity) {
        this.activity = activity;
    }
    /**
     * @param seekBar  The SeekBar whose progress has changed
     * @param progress The current progress level. This will be in the range
     *                 0..max where max was set by
     *                 {@link android.widget.ProgressBar#setMax(int)}. (The default value for
     *                 max is 100.)
     * @param fromUser <code>true</code> if the progress change was initiated by the user.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic updates during playback must not seek back into the video. The progress is
        // used directly as a position, so the bar's max must be in the same units as seekTo.
        if(fromUser){
            activity.videoView.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
