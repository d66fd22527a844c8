package com.ralnezo;

import android.app.Activity;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.core.AudioHelper;
import app.ui.handlers.PlayerErrorListener;
import app.ui.handlers.PlayerTouchListener;
import app.ui.handlers.SeekBarListener;

import com.baidu.cloud.media.player.MediaVideoView;

import java.util.Collections;

/**
 * The video player. The "play" extra holds name||marker||path or url||cookie. The touch, seek bar
 * and error handlers in app.ui.handlers keep their gesture state in the fields here.
 */
public class MainActivity2 extends Activity {
    public MediaVideoView videoView;
    public AudioHelper audioHelper;
    /**
     * Follows the checked state of the overlay controls.
     */
    public boolean locked;

    // Gesture state: the down point, the position, brightness and volume at the down, the current
    // point, the seek target, the dragged axis ('0' before it is known) and the tap times.
    public int downX, downY, downPosition, downBrightness, downVolume, moveX, moveY, seekTarget;
    /**
     * duration is in milliseconds and is refreshed every half second while playing. maxBrightness
     * is 255, the top of the system brightness setting.
     */
    public int duration, screenWidth, screenHeight, maxBrightness, brightness, maxVolume;
    public char dragAxis;
    public long previousTapTime, lastTapTime;

    public ImageView playPauseButton;
    public View controlPanel, topBar, bottomBar, overlayControls;
    public TextView messageLayout;
    public CountDownTimer hideTimer;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        videoView = findViewById(R.id.video_view);
        playPauseButton = findViewById(R.id.play_pause);
        controlPanel = findViewById(R.id.control_panel);
        topBar = findViewById(R.id.top_bar);
        bottomBar = findViewById(R.id.bottom_bar);
        overlayControls = findViewById(R.id.overlay_controls);
        messageLayout = findViewById(R.id.message_layout);
        final SeekBar seekBar = findViewById(R.id.seek_bar);

        audioHelper = new AudioHelper(this);
        maxVolume = audioHelper.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // With 255 as the top, setBrightness maps a system value onto the 0 to 1 window
        // brightness.
        maxBrightness = 255;
        // Read once, so a later rotation does not change these sizes.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // Interval equals the total, so onTick does nothing and only onFinish acts. showControls
        // restarts it.
        hideTimer = new CountDownTimer(3000, 3000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                topBar.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                overlayControls.setVisibility(View.GONE);
            }
        };
        ((CompoundButton) overlayControls).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                locked = checked;
            }
        });
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon shows the action the next tap will take.
                if (videoView.isPlaying()) {
                    playPauseButton.setImageResource(R.drawable.ic_play);
                    videoView.pause();
                } else {
                    playPauseButton.setImageResource(R.drawable.ic_pause);
                    videoView.start();
                }
            }
        });
        videoView.setOnTouchListener(new PlayerTouchListener(this));
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        videoView.setOnErrorListener(new PlayerErrorListener(this));

        String[] vals = String.valueOf(getIntent().getStringExtra("play")).split("\\|\\|");
        ((TextView) topBar).setText(vals[0]);
        // With fewer than three parts nothing plays, but the title and controls still show.
        if (vals.length > 2) {
            String path = vals[2];
            // A scheme marks a URL, which is sent with a Cookie header. Anything else is a file
            // path.
            if (path.contains("://")) {
                // Without a fourth part the Cookie header is sent empty.
                String cookie = vals.length > 3 ? vals[3] : "";
                videoView.setVideoURI(Uri.parse(path), Collections.singletonMap("Cookie", cookie));
            } else {
                videoView.setVideoPath(path);
            }
            videoView.start();
        }
        showControls();
        // Polls every 500 ms until onDestroy removes it. While paused, the bar keeps its last
        // values.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The seek bar counts in milliseconds, the unit that SeekBarListener seeks in.
                if (videoView.isPlaying()) {
                    duration = videoView.getDuration();
                    seekBar.setMax(duration);
                    seekBar.setProgress(videoView.getCurrentPosition());
                }
                handler.postDelayed(this, 500);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Null removes every callback, which ends the poll loop. Otherwise it would keep running
        // after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        // Stops onFinish from touching the views after destroy.
        hideTimer.cancel();
        super.onDestroy();
    }

    /** Shows the bars and the overlay controls, and hides them again after three seconds. */
    public void showControls() {
        topBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        overlayControls.setVisibility(View.VISIBLE);
        // Cancel then start counts the three seconds from this call, not from an earlier one.
        hideTimer.cancel();
        hideTimer.start();
    }

    public int readSystemBrightness() {
        // Falls back to 127, half of 255, when the setting is absent.
        return Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, maxBrightness / 2);
    }

    /** Sets this window's brightness, from 0 to maxBrightness. */
    public void setBrightness(int brightness) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // For example 127 / 255 ≈ 0.5. The float cast keeps integer division from giving 0.
        params.screenBrightness = brightness / (float) maxBrightness;
        getWindow().setAttributes(params);
    }

    /**
     * Static so the handlers can call it. Nothing here hides the message again.
     */
    public static void showOverlayMessage(MainActivity2 activity, String message) {
        activity.messageLayout.setText(message);
        activity.messageLayout.setVisibility(View.VISIBLE);
    }
}
