package com.lordaren.rif.provider.audio.core.engine

import com.lordaren.rif.provider.audio.core.engine.capture.AudioFrameComposer

/**
 * The room's audio engine: microphone capture, the ear monitor (hearing oneself) and the
 * segmented frames sent to the room. The modules call it by their own names (enable the ear
 * monitor, its volume, the frame callback, start/stop), each the same as one of the engine's.
 */
interface AudioFacade {
    fun startCapture()

    fun stopCapture()

    fun turnEarLoop(isTurnOn: Boolean)

    fun setEarLooperVolume(volume: Int)

    fun setAudioFrameSegmentedListener(listener: AudioFrameComposer.FrameCallback?)

    fun enableEarMonitor(enable: Boolean) = turnEarLoop(enable)

    fun setEarMonitorVolume(value: Int) = setEarLooperVolume(value)

    fun setFrameCallback(callback: AudioFrameComposer.FrameCallback?) = setAudioFrameSegmentedListener(callback)

    fun start() = startCapture()

    fun stop() = stopCapture()
}
