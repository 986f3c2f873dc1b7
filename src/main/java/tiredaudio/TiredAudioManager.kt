package tiredaudio

import dalsanex.ixrovik.baseutil.utils.AppUtils
import onlineparam.OnlineParamHelper

/**
 * The anti-tiredness reminder: after a set time of continuous listening (online parameter
 * "tired_audio_minutes", off when missing or not positive) the player plays a reminder clip.
 * [refresh] is called as playback starts: it starts the listening period when none runs.
 */
object TiredAudioManager {
    private var periodStart = 0L

    @JvmStatic
    fun refresh() {
        val minutes = OnlineParamHelper.getParam(AppUtils.getApp(), "tired_audio_minutes")?.toIntOrNull() ?: 0
        if (minutes <= 0) {
            periodStart = 0L
            return
        }
        val now = System.currentTimeMillis()
        if (periodStart == 0L || now - periodStart >= minutes * 60_000L) periodStart = now
    }

}
