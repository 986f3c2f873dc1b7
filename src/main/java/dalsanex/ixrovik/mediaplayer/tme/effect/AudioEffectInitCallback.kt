/*
 * Receives the sound SDK's set-up result through its init callback and writes whether set-up
 * succeeded to the player's trace log.
 */
package dalsanex.ixrovik.mediaplayer.tme.effect

import com.tencent.qqmusic.mediaplayer.tmeaudioeffect.AudioEffectConfigure
import dalsanex.ixrovik.mediaplayer.utils.AppLogger

/** Logs the outcome of the sound SDK's set-up. */
class AudioEffectInitCallback : AudioEffectConfigure.InitCallback {
    override fun onInitResult(success: Boolean) {
        AppLogger.log("LrLog_REF_Play_Trace", "[AudioEffectInitCallback.onInitResult]:success=$success")
    }
}
