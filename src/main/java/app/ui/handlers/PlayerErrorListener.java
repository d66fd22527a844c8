package app.ui.handlers;

import android.widget.Toast;

import com.baidu.cloud.media.player.IMediaPlayer;
import com.ralnezo.MainActivity2;

public class PlayerErrorListener implements IMediaPlayer.OnErrorListener {
    public final MainActivity2 activity;
    public PlayerErrorListener(MainActivity2 activity) {
        this.activity = activity;
    }
    @Override
    public boolean onError(IMediaPlayer player, int what, int extra) {
        // Shows only the first error code, what; the extra code is ignored.
        Toast.makeText(activity.getApplicationContext(), "播放出错：" + what, Toast.LENGTH_LONG).show();
        // Returning false tells the player the error was not handled here.
        return false;
    }
}
