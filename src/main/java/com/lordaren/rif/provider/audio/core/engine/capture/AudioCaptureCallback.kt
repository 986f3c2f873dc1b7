package com.lordaren.rif.provider.audio.core.engine.capture

/**
 * Takes the recorded PCM as it comes, and the recording's stop.
 */
interface AudioCaptureCallback {
    fun onKEarRecording(data: ByteArray?, count: Int, sampleRate: Int)

    fun onStopped(errCode: Int)
}
