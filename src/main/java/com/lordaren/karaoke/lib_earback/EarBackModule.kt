package com.lordaren.karaoke.lib_earback

import com.tencent.karaoke.recordsdk.media.audio.NativeKaraRecorder

/**
 * The ear-back (hearing oneself) state: the user's will, the volume, whether it is on, and the
 * native recorder that loops the voice back when the phone has no hardware monitoring. The
 * phone makers' hardware monitoring SDKs are not on this device, so the loop is the recorder's.
 */
class EarBackModule private constructor() {

    companion object {
        val instance: EarBackModule by lazy { EarBackModule() }

        @Volatile
        private var nativeRecorder: NativeKaraRecorder? = null

        fun bindNativeRecorder(recorder: NativeKaraRecorder?) {
            nativeRecorder = recorder
        }

        fun getNativeRecorder(): NativeKaraRecorder? = nativeRecorder
    }

    @Volatile
    private var userWill = EarBackUserWill.Off

    @Volatile
    private var volume = 1f

    @Volatile
    private var on = false

    @Volatile
    private var initialized = false

    fun initModule() {
        initialized = true
    }

    fun isHardwareEarBack(): Boolean = false

    fun setUserWill(will: EarBackUserWill) {
        userWill = will
    }

    fun getUserWill(): EarBackUserWill = userWill

    fun setEarBackVolume(volume: Float) {
        this.volume = volume.coerceIn(0f, 1f)
    }

    fun getEarBackVolume(): Float = volume

    internal fun setOn(on: Boolean) {
        this.on = on && initialized
    }

    fun isEarBackOn(): Boolean = on
}
