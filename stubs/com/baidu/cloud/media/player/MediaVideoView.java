/*
 * Stand-in for the player SDK's video view, which no registry serves: it hands playback on to
 * android.widget.VideoView and passes the player's errors to an IMediaPlayer.OnErrorListener.
 */
package com.baidu.cloud.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MediaVideoView extends VideoView implements IMediaPlayer {
    public MediaVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnErrorListener(final IMediaPlayer.OnErrorListener listener) {
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                return listener.onError(MediaVideoView.this, what, extra);
            }
        });
    }
}
