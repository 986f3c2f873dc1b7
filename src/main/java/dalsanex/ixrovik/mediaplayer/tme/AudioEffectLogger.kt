package dalsanex.ixrovik.mediaplayer.tme

import com.tencent.qqmusic.mediaplayer.tmeaudioeffect.AudioEffectConfigure
import dalsanex.ixrovik.mediaplayer.utils.AppLogger

/** The sound SDK's log, written to the player's log. */
class AudioEffectLogger : AudioEffectConfigure.Logger {
    override fun log(level: Int, tag: String, msg: String) {
        AppLogger.log(tag, msg)
    }
}
