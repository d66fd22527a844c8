package com.ralnezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

public class PlayerTest extends AppTestBase {
    private MainActivity2 player;
    private ShadowVideoView video;
    private String path;

    @Before
    public void startPlayer() {
        path = new File(served, "clip.mp4").getPath();
        player = Robolectric.buildActivity(MainActivity2.class, new Intent().putExtra("play", "片名||a||" + path + "||feiniao=1")).setup().get();
        video = shadowOf(player.videoView);
        // A fixed 1000×1000 screen and a 400000 ms duration keep the gesture results below fixed.
        player.screenWidth = 1000;
        player.screenHeight = 1000;
        player.duration = 400000;
    }

    private void touch(int action, int x, int y) {
        player.videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void drag(int x1, int y1, int x2, int y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        touch(MotionEvent.ACTION_MOVE, x2, y2);
        touch(MotionEvent.ACTION_MOVE, x2, y2);
    }

    private void tap() {
        touch(MotionEvent.ACTION_DOWN, 500, 500);
        touch(MotionEvent.ACTION_UP, 500, 500);
    }

    private String message() {
        return player.messageLayout.getText().toString();
    }

    @Test
    public void playsThePathAndTapsPauseOrShowControls() throws Exception {
        assertEquals(path, video.getVideoPath());
        // The first ||-separated field of the play extra is the title shown in topBar.
        assertEquals("片名", ((TextView) player.topBar).getText().toString());
        assertTrue(player.videoView.isPlaying());
        // Two quick taps toggle play and pause.
        tap();
        tap();
        assertFalse(player.videoView.isPlaying());
        assertEquals(R.drawable.ic_play, shadowOf(player.playPauseButton.getDrawable()).getCreatedFromResId());
        // The 350 ms pause keeps the next taps from pairing with the previous ones.
        Thread.sleep(350);
        tap();
        tap();
        assertTrue(player.videoView.isPlaying());
        assertEquals(R.drawable.ic_pause, shadowOf(player.playPauseButton.getDrawable()).getCreatedFromResId());

        Thread.sleep(350);
        boolean shown = player.bottomBar.getVisibility() == View.VISIBLE;
        // After the pause, a single tap flips the visibility of both bars.
        tap();
        assertEquals(!shown, player.topBar.getVisibility() == View.VISIBLE);
        assertEquals(!shown, player.bottomBar.getVisibility() == View.VISIBLE);
    }

    @Test
    public void dragsSeekAndSetVolumeOrBrightness() {
        // A 200 px drag to the right shows 快进0:20 while moving. The seek to 20000 ms is applied
        // only on the up.
        drag(100, 500, 300, 505);
        assertEquals("快进0:20", message());
        touch(MotionEvent.ACTION_UP, 300, 505);
        assertEquals(20000, player.videoView.getCurrentPosition());
        assertEquals(View.INVISIBLE, player.messageLayout.getVisibility());

        // Right half (x 800): dragging far past the top clamps volume at the stream maximum, shown
        // as 100%.
        drag(800, 600, 800, -5000);
        AudioManager audio = player.audioHelper.audioManager;
        assertEquals("音量100%", message());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Left half (x 100): dragging far past the bottom clamps brightness at 0.
        drag(100, 600, 100, 5000);
        assertEquals("亮度0%", message());
        assertEquals(0f, player.getWindow().getAttributes().screenBrightness, 0f);

        // A drag starting at y 20 changes nothing. The message keeps the last text and the
        // position stays at 20000 despite 500 px across.
        drag(100, 20, 600, 20);
        touch(MotionEvent.ACTION_UP, 600, 20);
        assertEquals("亮度0%", message());
        assertEquals(20000, player.videoView.getCurrentPosition());
    }

    @Test
    public void lockKeepsGesturesOff() {
        player.overlayControls.performClick();
        assertTrue(player.locked);
        player.topBar.setVisibility(View.GONE);
        // While locked, a drag brings topBar back but neither seeks nor shows a message.
        drag(100, 500, 300, 505);
        assertEquals(View.VISIBLE, player.topBar.getVisibility());
        assertEquals("", message());
        player.overlayControls.performClick();
        assertFalse(player.locked);
    }

    @Test
    public void seekBarSeeksForTheUserAndErrorsShowAToast() {
        SeekBar seekBar = player.findViewById(R.id.seek_bar);
        seekBar.setMax(100000);
        // Progress set from code (fromUser false) does not seek. Only a user change at 364 does.
        seekBar.setProgress(5000);
        assertEquals(0, player.videoView.getCurrentPosition());
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 7000, true);
        assertEquals(7000, player.videoView.getCurrentPosition());

        // An error passed through the IMediaPlayer listener shows a toast with its what code.
        video.getOnErrorListener().onError(null, 100, 5);
        assertEquals("播放出错：100", ShadowToast.getTextOfLatestToast());
    }
}
