// Stand-in for the maker's audio-effect SDK's set-up (not served): it keeps the set-up values and
// hands out one effect manager once initialised, telling the init callback.
package com.tencent.qqmusic.mediaplayer.tmeaudioeffect

import android.content.Context

object AudioEffectConfigure {

    /** Told whether the SDK's set-up succeeded. */
    interface InitCallback {
        fun onInitResult(success: Boolean)
    }

    /** The SDK's log output. */
    interface Logger {
        fun log(level: Int, tag: String, msg: String)
    }

    var audioEffectManager: AudioEffectManager? = null
        private set
    private var logger: Logger? = null
    private var deviceKey: String? = null
    private var rootDir: String? = null

    fun init(context: Context, callback: InitCallback?) {
        if (audioEffectManager == null) audioEffectManager = AudioEffectManager()
        logger?.log(1, "AudioEffectConfigure", "init")
        callback?.onInitResult(true)
    }

    fun setLog(log: Logger) {
        logger = log
    }

    fun setDeviceKey(key: String?) {
        deviceKey = key
    }

    fun setAudioEffectRootDir(dir: String?) {
        rootDir = dir
    }
}
