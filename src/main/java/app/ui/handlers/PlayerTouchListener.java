package app.ui.handlers;

import android.media.AudioManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import common.utils.TimeUtils;

import com.ralnezo.MainActivity2;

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
        // While the screen is locked, a touch only shows the controls and no gesture is tracked.
        if (activity.locked) {
            activity.showControls();
            return false;
        }
        int eventAction = motionEvent.getAction();
        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                activity.volumeLevel = (int) motionEvent.getX();
                activity.brightnessLevel = (int) motionEvent.getY();
                // A touch that starts within 40 px of the top, near the status bar, sets the down
                // Y to 0. Every move and up check needs it above 0, so such gestures are ignored.
                if (activity.brightnessLevel < 40) {
                    activity.brightnessLevel = 0;
                }
                activity.videoWidth = activity.videoView.getCurrentPosition();
                activity.videoHeight = activity.readSystemBrightness();
                activity.bufferPercent = activity.audioHelper.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                Log.d("touch", (String.valueOf(activity.videoHeight) + ";音量：" + String.valueOf(activity.bufferPercent)));
                activity.pressedKey = '0';
                // The current point starts equal to the down point, so a tap with no move has zero
                // offset on ACTION_UP.
                activity.lastPlayerState = activity.volumeLevel;
                activity.retryCount = activity.brightnessLevel;
                break;
            case MotionEvent.ACTION_MOVE: {
                activity.lastPlayerState = (int) motionEvent.getX();
                activity.retryCount = (int) motionEvent.getY();
                //当滑动区域不在状态栏上时才执行
                if (activity.brightnessLevel > 0) {
                    // The axis is locked once, on the first move past 15 px on either axis.
                    // Horizontal wins ties; a move under 15 px on both axes leaves it '0', which
                    // is still a tap.
                    if (activity.pressedKey == '0') {
                        if ((Math.abs(activity.lastPlayerState - activity.volumeLevel) > 15)
                                && (Math.abs(activity.retryCount - activity.brightnessLevel)
                                < 15)) {
                            activity.pressedKey = 'x';
                        } else {
                            if ((Math.abs(activity.lastPlayerState - activity.volumeLevel) < 15)
                                    && (Math.abs(activity.retryCount - activity.brightnessLevel)
                                    > 15)) {
                                activity.pressedKey = 'y';
                            } else {
                                if ((Math.abs(activity.lastPlayerState - activity.volumeLevel) > 15)
                                        && (Math.abs(activity.retryCount - activity.brightnessLevel)
                                        > 15)) {
                                    if ((Math.abs(activity.lastPlayerState - activity.volumeLevel))
                                            >= (Math.abs(activity.retryCount - activity.brightnessLevel))) {
                                        activity.pressedKey = 'x';
                                    } else {
                                        activity.pressedKey = 'y';
                                    }
                                }
                            }
                        }
                    } else {
                        switch (activity.pressedKey) {
                            case 'x': {
                                // The whole screen width maps to duration/4 of seek time. Integer
                                // division goes first, so with a 400000 ms duration and a 1000 px
                                // width, each pixel is 100 ms. The result is an absolute target
                                // position, not a delta.
                                activity.currentVolume = activity.duration / 4 / activity.screenWidth //全程滑完增减的时间为（duration/4）
                                        * (activity.lastPlayerState - activity.volumeLevel) + activity.videoWidth;
                                String showvalue;
                                // The label follows the drag offset: right is "快进", left is "后退".
                                if (activity.lastPlayerState - activity.volumeLevel > 0) {
                                    showvalue = "快进";
                                } else {
                                    showvalue = "后退";
                                }
                                showvalue += TimeUtils.formatTime(activity.currentVolume);
                                MainActivity2.showOverlayMessage(activity, showvalue);
                                break;
                            }
                            case 'y': {
                                // The offset is positive when moving up, so dragging up raises the
                                // value.
                                int offset = activity.brightnessLevel - activity.retryCount;

                                // The left or right half is chosen by comparing the down X with
                                // screenHeight/2, which assumes landscape. A drag over half the
                                // screen height covers the full range.
                                if (activity.volumeLevel < activity.screenHeight / 2) {
                                    //左半屏调节亮度
                                    int v = (int) ((activity.maxBrightness / (activity.screenHeight * 0.5)) * offset) + activity.videoHeight;
                                    // Clamped to 0..maxBrightness before it is shown and applied.
                                    activity.originalBrightness = (v < activity.maxBrightness) ? v : activity.maxBrightness;
                                    activity.originalBrightness = (activity.originalBrightness > 0) ? activity.originalBrightness : 0;
                                    String showPercent = "亮度" + (int) ((activity.originalBrightness / Float.valueOf(activity.maxBrightness)) * 100) + "%";
                                    MainActivity2.showOverlayMessage(activity, showPercent);
                                    activity.setBrightness(activity.originalBrightness);
                                    Log.d("调整亮度", activity.originalBrightness + "." + offset);
                                } else {
                                    //右半屏调节音量
                                    int v = (int) ((activity.maxVolume / (activity.screenHeight * 0.5)) * offset) + activity.bufferPercent;
                                    v = (v <= activity.maxVolume) ? v : activity.maxVolume;
                                    v = (v >= 0) ? v : 0;
                                    String showPercent = "音量" + (int) ((v / Float.valueOf(activity.maxVolume)) * 100) + "%";
                                    MainActivity2.showOverlayMessage(activity, showPercent);
                                    // Flag 0 sets the volume without showing the system volume UI.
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
                if (activity.brightnessLevel > 0) {
                    if (((activity.lastPlayerState - activity.volumeLevel) > 0)
                            && ((Math.abs(activity.retryCount - activity.brightnessLevel)
                            < 50))) {
                        Log.i("message", "向右");
                    } else if (((activity.lastPlayerState - activity.volumeLevel) < 0)
                            && ((Math.abs(activity.retryCount - activity.brightnessLevel)
                            < 50))) {
                        Log.i("message", "向左");
                    }

                    switch (activity.pressedKey) {
                        case '0':
                            // Two taps within 300 ms count as a double tap. The seek and tap
                            // timestamps are shared, and a double tap also runs no single-tap
                            // action.
                            activity.lastTapTime = activity.lastSeekTime;
                            activity.lastSeekTime = System.currentTimeMillis();
                            if (activity.lastSeekTime - activity.lastTapTime < 300) {

                                Log.d("123", "onClick: 视频双击");
                                if(activity.videoView.isPlaying()){
                                    activity.playPauseButton.setImageResource(2131165314);
                                    activity.videoView.pause();
                                }else{
                                    activity.playPauseButton.setImageResource(2131165316);
                                    activity.videoView.start();
                                }
                            } else {
                                Log.d("123", "onClick: 视频单击");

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
                            activity.messageLayout.setVisibility(View.INVISIBLE);
                            // The seek happens only on release, so a horizontal drag only previews
                            // the target while moving.
                            activity.videoView.seekTo(activity.currentVolume);
                            break;
                        case 'y':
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
