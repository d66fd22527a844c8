/*
 * Turns touches on MainActivity2's video area into gestures, keeping all gesture state in the
 * activity's public fields. ACTION_DOWN records the start point and the playback position,
 * brightness and volume at that moment; the first ACTION_MOVE past a 15-pixel threshold fixes the
 * drag axis, after which x drags preview a seek and y drags set brightness or volume. ACTION_UP
 * commits the seek, hides the message layout, or treats a touch with no axis as a single or double
 * tap. onTouch returns false on every path, so events are never consumed.
 */
package app.ui.handlers;

import android.media.AudioManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import common.utils.TimeUtils;

import com.ralnezo.MainActivity2;
import com.ralnezo.R;

/**
 * 视频播放界面滑动监听器，包括双击暂停，设置进度、亮度和音量的功能
 */

public class PlayerTouchListener implements View.OnTouchListener {
    public final MainActivity2 activity;
    public PlayerTouchListener(MainActivity2 activity) {
        this.activity = activity;
    }
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // While locked, every touch only reshows the controls and no gesture state is recorded.
        if (activity.locked) {
            activity.showControls();
            return false;
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activity.downX = (int) motionEvent.getX();
                activity.downY = (int) motionEvent.getY();
                // Presses in the top 40 pixels are flagged by downY = 0; the downY > 0 checks in
                // MOVE and UP then ignore the whole gesture.
                if (activity.downY < 40) {
                    activity.downY = 0;
                }
                // These snapshots are the bases that drag offsets are added to, so each adjustment
                // is relative to the state at press time.
                activity.downPosition = activity.videoView.getCurrentPosition();
                activity.downBrightness = activity.readSystemBrightness();
                activity.downVolume = activity.audioHelper.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                Log.d("touch", activity.downBrightness + ";音量：" + activity.downVolume);
                // '0' means no axis chosen yet; once set, the axis stays fixed until the next
                // press.
                activity.dragAxis = '0';
                // Starting move at the press point gives a tap with no MOVE events zero offset in
                // the ACTION_UP checks.
                activity.moveX = activity.downX;
                activity.moveY = activity.downY;
                break;
            case MotionEvent.ACTION_MOVE: {
                activity.moveX = (int) motionEvent.getX();
                activity.moveY = (int) motionEvent.getY();
                //当滑动区域不在状态栏上时才执行
                if (activity.downY > 0) {
                    // The axis is chosen once: over 15 px on one axis and under 15 on the other
                    // picks that axis; if both exceed 15 the larger wins, with ties going to x;
                    // exactly 15 counts as neither. Example: dx 20, dy 5 gives 'x'; dx 20, dy 30
                    // gives 'y'. The move that picks the axis applies nothing; adjustment starts
                    // on the next move.
                    if (activity.dragAxis == '0') {
                        if ((Math.abs(activity.moveX - activity.downX) > 15)
                                && (Math.abs(activity.moveY - activity.downY)
                                < 15)) {
                            activity.dragAxis = 'x';
                        } else {
                            if ((Math.abs(activity.moveX - activity.downX) < 15)
                                    && (Math.abs(activity.moveY - activity.downY)
                                    > 15)) {
                                activity.dragAxis = 'y';
                            } else {
                                if ((Math.abs(activity.moveX - activity.downX) > 15)
                                        && (Math.abs(activity.moveY - activity.downY)
                                        > 15)) {
                                    if ((Math.abs(activity.moveX - activity.downX))
                                            >= (Math.abs(activity.moveY - activity.downY))) {
                                        activity.dragAxis = 'x';
                                    } else {
                                        activity.dragAxis = 'y';
                                    }
                                }
                            }
                        }
                    } else {
                        switch (activity.dragAxis) {
                            case 'x': {
                                // Each pixel shifts the target by duration/4/screenWidth, divided
                                // before multiplying; e.g. duration 400000 and screenWidth 1000
                                // give 100 per pixel, so a 300 px drag right from position 50000
                                // targets 80000. The value is only previewed here and seeked on
                                // ACTION_UP.
                                activity.seekTarget = activity.duration / 4 / activity.screenWidth //全程滑完增减的时间为（duration/4）
                                        * (activity.moveX - activity.downX) + activity.downPosition;
                                String showvalue;
                                // The label follows the drag offset: right is "快进", left is "后退".
                                if (activity.moveX - activity.downX > 0) {
                                    showvalue = "快进";
                                } else {
                                    showvalue = "后退";
                                }
                                showvalue += TimeUtils.formatTime(activity.seekTarget);
                                MainActivity2.showOverlayMessage(activity, showvalue);
                                break;
                            }
                            case 'y': {
                                // Positive when the finger moves up, so dragging upward raises
                                // brightness or volume.
                                int offset = activity.downY - activity.moveY;

                                if (activity.downX < activity.screenHeight / 2) {
                                    //左半屏调节亮度
                                    int v = (int) ((activity.maxBrightness / (activity.screenHeight * 0.5)) * offset) + activity.downBrightness;
                                    activity.brightness = (v < activity.maxBrightness) ? v : activity.maxBrightness;
                                    activity.brightness = (activity.brightness > 0) ? activity.brightness : 0;
                                    // Float.valueOf forces floating-point division, so the
                                    // percentage is not truncated to 0 or 100.
                                    String showPercent = "亮度" + (int) ((activity.brightness / Float.valueOf(activity.maxBrightness)) * 100) + "%";
                                    MainActivity2.showOverlayMessage(activity, showPercent);
                                    activity.setBrightness(activity.brightness);
                                    Log.d("调整亮度", activity.brightness + "." + offset);
                                } else {
                                    //右半屏调节音量
                                    int v = (int) ((activity.maxVolume / (activity.screenHeight * 0.5)) * offset) + activity.downVolume;
                                    v = (v <= activity.maxVolume) ? v : activity.maxVolume;
                                    v = (v >= 0) ? v : 0;
                                    String showPercent = "音量" + (int) ((v / Float.valueOf(activity.maxVolume)) * 100) + "%";
                                    MainActivity2.showOverlayMessage(activity, showPercent);
                                    // Flag 0 sets the level without showing the system volume UI.
                                    activity.audioHelper.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,v,0);
                                    Log.d("调整音量", v + "." + offset);
                                }
                                break;
                            }
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (activity.downY > 0) {
                    // The direction is only logged, and only when vertical travel stays under 50
                    // px; it changes no state.
                    if (((activity.moveX - activity.downX) > 0)
                            && ((Math.abs(activity.moveY - activity.downY)
                            < 50))) {
                        Log.i("message", "向右");
                    } else if (((activity.moveX - activity.downX) < 0)
                            && ((Math.abs(activity.moveY - activity.downY)
                            < 50))) {
                        Log.i("message", "向左");
                    }

                    switch (activity.dragAxis) {
                        case '0':
                            // Two taps within 300 ms count as a double tap, which runs no
                            // single-tap action.
                            activity.previousTapTime = activity.lastTapTime;
                            activity.lastTapTime = System.currentTimeMillis();
                            // Example: taps at 1000 and 1250 ms differ by 250, so the second
                            // toggles playback; the first tap of the pair has already run the
                            // single-tap branch.
                            if (activity.lastTapTime - activity.previousTapTime < 300) {

                                Log.d("123", "onClick: 视频双击");
                                // The button icon is switched to match the new state: the play
                                // icon while paused, the pause icon while playing.
                                if(activity.videoView.isPlaying()){
                                    activity.playPauseButton.setImageResource(R.drawable.ic_play);
                                    activity.videoView.pause();
                                }else{
                                    activity.playPauseButton.setImageResource(R.drawable.ic_pause);
                                    activity.videoView.start();
                                }
                            } else {
                                Log.d("123", "onClick: 视频单击");

                                // A visible controlPanel is hidden on its own; otherwise hideTimer
                                // is cancelled and the bars are shown if bottomBar is GONE, or all
                                // three are hidden.
                                if (activity.controlPanel.getVisibility() == View.VISIBLE) {
                                    activity.controlPanel.setVisibility(View.INVISIBLE);

                                } else {
                                    activity.hideTimer.cancel();
                                    if (activity.bottomBar.getVisibility() == View.GONE) {
                                        activity.showControls();
                                    } else {
                                        activity.topBar.setVisibility(View.GONE);
                                        activity.bottomBar.setVisibility(View.GONE);
                                        activity.overlayControls.setVisibility(View.GONE);
                                        //屏幕单击处理
                                    }
                                }
                                // 单击
                            }
                            break;
                        case 'x':
                            // The seek happens only on release, so intermediate moves never seek
                            // the video.
                            activity.messageLayout.setVisibility(View.INVISIBLE);
                            activity.videoView.seekTo(activity.seekTarget);
                            break;
                        case 'y':
                            // Brightness and volume were already applied during the moves, so
                            // release only hides the message.
                            activity.messageLayout.setVisibility(View.INVISIBLE);
                            break;
                    }
                }
                break;
            }
            default:
        }
        return false;
    }
}
