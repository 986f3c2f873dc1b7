// Stand-in for the record SDK's audio manager helper: it keeps the system AudioManager.
package com.tencent.karaoke.recordsdk.common

import android.content.Context
import android.media.AudioManager

object AudioManagerUtil {
    @Volatile
    var audioManager: AudioManager? = null
        private set

    @JvmStatic
    fun initAudioManager(context: Context?) {
        if (audioManager == null && context != null) {
            audioManager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        }
    }
}
