package com.lordaren.rif.provider.audio.core.engine.capture

import com.tencent.karaoke.recordsdk.media.OnRecordListener
import com.tencent.karaoke.recordsdk.media.audio.AbstractKaraRecorder

/**
 * The microphone capture: created, initialised, started and stopped by the operator, which hears
 * its lifecycle and its recorded frames.
 */
interface AudioCapture {
    fun initCapture(): AudioCapture

    fun createCapture()

    fun startCapture()

    fun stopCapture()

    fun getRecorder(): AbstractKaraRecorder?

    fun setOnCaptureDataListener(listener: OnRecordListener?)

    fun setCaptureLifecycle(onCaptureLifecycle: AudioCaptureImpl.OnCaptureLifecycle)
}
