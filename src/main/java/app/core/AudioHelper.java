/*
 * Looks up the system AudioManager once from the given context and exposes it to callers.
 */
package app.core;

import android.content.Context;
import android.media.AudioManager;

public class AudioHelper {
    public AudioManager audioManager;//android 音频管理器
    public AudioHelper(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

}
