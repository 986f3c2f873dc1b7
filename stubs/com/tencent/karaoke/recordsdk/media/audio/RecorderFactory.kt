// Stand-in for the record SDK's recorder factory: an OpenSL (native) recorder unless another
// kind is asked for; it remembers the kind it made last.
package com.tencent.karaoke.recordsdk.media.audio

object RecorderFactory {
    private var lastType: RecorderType? = null

    @JvmStatic
    fun createKaraRecorder(config: Any?, type: RecorderType?): AbstractKaraRecorder {
        val kind = type ?: RecorderType.OpenSl
        lastType = kind
        return if (kind == RecorderType.OpenSl) NativeKaraRecorder() else object : AbstractKaraRecorder() {}
    }

    @JvmStatic
    fun getRecorderType(): RecorderType? = lastType
}
