/*
 * Pauses the shared player when the system broadcasts that audio is becoming noisy; the static
 * factory builds the matching filter to register this receiver with.
 */
package dalsanex.ixrovik.mediaplayer.simplenew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import dalsanex.ixrovik.mediaplayer.simplenew.core.SimplePlayerController;

import kit.audio.player.helper.SimplePlayerManager;

public class SimpleHeadSetReceiver extends BroadcastReceiver {
    /**
     * 当耳机断开，立即暂停播放
     */
    public static IntentFilter createNoisyFilter() {
        IntentFilter noisyFilter = new IntentFilter();
        noisyFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        return noisyFilter;
    }

    public final void pausePlayback() {
        // The controller is fetched from the singleton manager on each call, so if none exists yet
        // the broadcast does nothing.
        final SimplePlayerController playerController = SimplePlayerManager.getInstance().getController();
        if (playerController != null) {
            playerController.pause(2);
        }
    }

    /**
     * The intent's action is not checked, so any action this receiver is registered for triggers a
     * pause.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        //使用onReceive进行广播的接收
        pausePlayback();

    }
}
