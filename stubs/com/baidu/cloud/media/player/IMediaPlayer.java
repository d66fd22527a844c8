/*
 * Stand-in for the player SDK's media player interface, which no registry serves: only what the
 * app calls, the error listener.
 */
package com.baidu.cloud.media.player;

public interface IMediaPlayer {
    interface OnErrorListener {
        boolean onError(IMediaPlayer player, int what, int extra);
    }
}
