/*
 * Concrete audio facade that drives one capture and one ear monitor. The constructor creates an
 * AudioFrameComposer and then binds and initialises the lazily built capture and ear monitor.
 * startCapture creates and starts the capture and points the base class's frame listener at the
 * composer. Recorded buffers then reach the composer, which passes segments to the callback given
 * to setAudioFrameSegmentedListener. Lifecycle and headset events turn ear monitoring off on stop,
 * creation and audio-route loss. Start and headset connection re-apply CaptureFlags.isEarLoopOn().
 */
package com.lordaren.rif.provider.audio.core.engine.operator

import android.content.Context
import com.tencent.karaoke.recordsdk.media.audio.AbstractKaraRecorder
import com.tencent.karaoke.recordsdk.media.audio.NativeKaraRecorder
import com.tencent.karaoke.recordsdk.media.audio.OnVivoFeedbackOnListener
import com.tencent.karaoke.recordsdk.media.audio.RecorderFactory
import com.tencent.karaoke.recordsdk.media.audio.RecorderType
import com.lordaren.karaoke.lib_earback.EarBackModule
import com.lordaren.rif.provider.audio.core.constant.CaptureFlags
import com.lordaren.rif.provider.audio.core.engine.AudioFacade
import com.lordaren.rif.provider.audio.core.engine.capture.AudioCapture
import com.lordaren.rif.provider.audio.core.engine.capture.AudioCaptureImpl
import com.lordaren.rif.provider.audio.core.engine.capture.AudioFrameComposer
import com.lordaren.rif.provider.audio.core.engine.earlooper.EarLooper
import com.lordaren.rif.provider.audio.core.engine.earlooper.EarLooperImpl
import com.lordaren.rif.service.log.Logger

class CaptureLooperOperator(override val context: Context) : AbsAudioOperator(context),
    AudioFacade {

    private val earLooperLazy by lazy { EarLooperImpl(context) }
    private val captureLazy by lazy { AudioCaptureImpl(context) }

    /**
     * One composer serves the whole life of the operator and is reused across start/stop cycles.
     */
    private var frameComposer: AudioFrameComposer? = null

    init {
        this.frameComposer = AudioFrameComposer()
        preInit()
    }

    fun createCapture() {
        Logger.info(TAG, "[createCapture] ")
        getCapture()?.createCapture()
    }

    fun initCapture() {
        Logger.info(TAG, "[initCapture] ")
        getCapture()?.initCapture()
    }

    fun initEarLoop() {
        Logger.info(TAG, "[initEarLoop] ")
        getEarLooper()?.initEarLoop()
    }

    /**
     * Each bind must come before its matching init. Both inits use null-safe calls through the
     * getters, so an unbound component is skipped silently.
     */
    fun preInit() {
        //采集模块 耳返模块
        Logger.info(TAG, "[preInit] ")
        bindCapture(getCaptureLazy())
        initCapture()
        bindEarLooper(getEarLooperLazy())
        initEarLoop()
    }

    /**
     * The composer is attached as frame listener only after the start request. A buffer forwarded
     * before this assignment does not reach the composer.
     */
    override fun startCapture() {
        Logger.info(TAG, "[startCapture] ")
        createCapture()
        getCapture()?.startCapture()
        setDecorFrameListener(frameComposer)
    }

    /**
     * Clearing the listener stops data reaching the composer. The composer's handler itself is
     * stopped in onStopped.
     */
    override fun stopCapture() {
        Logger.info(TAG, "[stopCapture] ")
        getCapture()?.stopCapture()
        setDecorFrameListener(null)
    }

    override fun turnEarLoop(isTurnOn: Boolean) {
        Logger.info(TAG, "[turnEarLoop] isTurnOn:$isTurnOn")
        getEarLooper()?.turnEarLoop(isTurnOn)
    }

    /**
     * Volume is scaled so that 150 maps to 1.0, then cube-rooted. For example, 75 gives ratio 0.5
     * and about 0.794, and 0 gives 0. Values above 150 give results above 1, and a negative volume
     * gives NaN from Math.pow.
     */
    override fun setEarLooperVolume(volume: Int) {
        Logger.info(TAG, "[setEarLooperVolume] volume:$volume")
        val ratio = volume.toFloat() / 150.0f
        // cube root of the volume ratio
        val value = Math.pow(ratio.toDouble(), 1.0 / 3)
        getEarLooper()?.setVolume(value.toFloat())
    }

    /**
     * Losing an audio route here, or on Bluetooth disconnect or a noisy event, forces ear
     * monitoring off whatever the flag says.
     */
    override fun onWiredHeadsetDisconnect() {
        Logger.info(TAG, "[onWiredHeadsetDisconnect] ")
        getEarLooper()?.turnEarLoop(false)
    }

    /**
     * super runs first so the record listener and Bluetooth registration are in place before
     * monitoring and frame taking begin.
     */
    override fun onStarted() {
        Logger.info(TAG, "[onAfterStartCapture] ")
        super.onStarted()
        getEarLooper()?.turnEarLoop(CaptureFlags.isEarLoopOn())
        frameComposer?.startTakeFrame()
    }

    /**
     * super detaches the data listener first, then ear monitoring is turned off and the composer's
     * handler is stopped.
     */
    override fun onStopped() {
        Logger.info(TAG, "[onAfterStopCapture] ")
        super.onStopped()
        getEarLooper()?.turnEarLoop(false)
        frameComposer?.stopHandler()
    }

    /**
     * Connecting a headset restores the user's ear-loop preference instead of forcing it on.
     */
    override fun onBluetoothHeadsetConnected() {
        Logger.info(TAG, "[onBluetoothHeadsetConnected] ")
        getEarLooper()?.turnEarLoop(CaptureFlags.isEarLoopOn())
    }

    /**
     * Only an OpenSl recorder is bound to EarBackModule, and the cast assumes that type is a
     * NativeKaraRecorder. Ear monitoring starts off after creation; the recorder's feedback-on
     * callback later re-applies the flag.
     */
    override fun onCreated() {
        super.onCreated()
        Logger.info(TAG, "[onAfterCreateCapture] #1")
        val recorder: AbstractKaraRecorder? = getCapture()?.getRecorder()
        val recorderType = RecorderFactory.getRecorderType()
        Logger.info(TAG, "[onAfterCreateCapture] #2 recorderType Type :$recorderType")
        if (recorder != null && recorderType == RecorderType.OpenSl) {
            EarBackModule.bindNativeRecorder(recorder as NativeKaraRecorder)
        }
        turnEarLoop(false)

        recorder?.setOnVivoFeedbackOnListener(object : OnVivoFeedbackOnListener {
            override fun onVivoFeedbackOn() {
                getEarLooper()?.turnEarLoop(CaptureFlags.isEarLoopOn())
            }
        })
    }

    override fun onWiredHeadsetConnected() {
        Logger.info(TAG, "[onWiredHeadsetConnected] ")
        getEarLooper()?.turnEarLoop(CaptureFlags.isEarLoopOn())
    }

    override fun onBluetoothHeadsetDisconnected() {
        Logger.info(TAG, "[onBluetoothHeadsetDisconnected] ")
        getEarLooper()?.turnEarLoop(false)
    }

    override fun onHeadsetNoisy() {
        Logger.info(TAG, "[onHeadsetNoisy] ")
        getEarLooper()?.turnEarLoop(false)
    }

    /**
     * Passing null clears the composer's callback, so composed segments are no longer delivered.
     */
    override fun setAudioFrameSegmentedListener(listener: AudioFrameComposer.FrameCallback?) {
        Logger.info(TAG, "[setAudioFrameSegmentedListener] listener isEmpty:" + (listener == null))
        frameComposer?.setFrameCallback(listener)
    }

    private fun getCaptureLazy(): AudioCapture {
        return captureLazy
    }

    private fun getEarLooperLazy(): EarLooper {
        return earLooperLazy
    }

    companion object {
        const val TAG = "CaptureLooperOperator"
    }
}
