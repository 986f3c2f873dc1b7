package dalsanex.ixrovik.mediaplayer.simplenew.receiver

import android.content.Intent
import android.content.IntentFilter

/**
 * The local broadcast of the anti-tiredness reminder clip: sent when the clip starts and when it
 * stops, so the player screens can hold their controls while it plays.
 */
object PlayTiredAudioReceiver {
    const val ACTION_TIRED_AUDIO = "dalsanex.ixrovik.mediaplayer.ACTION_TIRED_AUDIO"
    const val EXTRA_PLAYING = "tired_audio_playing"

    @JvmStatic
    fun createIntentFilter(): IntentFilter = IntentFilter(ACTION_TIRED_AUDIO)

    /** Whether [intent] tells that the clip started (false for its end or another intent). */
    @JvmStatic
    fun isTiredAudioPlaying(intent: Intent?): Boolean =
        intent?.action == ACTION_TIRED_AUDIO && intent.getBooleanExtra(EXTRA_PLAYING, false)
}
