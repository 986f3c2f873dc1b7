/*
 * Abstract base for audio operators. It holds one capture object and one ear-monitor object, and
 * it receives both the capture lifecycle callbacks and the Bluetooth and wired-headset state
 * callbacks. Subclasses must bind the capture with bindCapture before capture starts, because
 * binding also registers this operator for lifecycle events. When capture starts, onStarted
 * attaches recordListener and registers for Bluetooth events; onStopped undoes both. Each recorded
 * buffer passes through optional debug logging and dumping, then goes to whatever
 * decorFrameListener currently holds.
 */
package com.lordaren.rif.provider.audio.core.engine.operator

import android.content.Context
import com.tencent.karaoke.recordsdk.media.OnRecordListener
import com.lordaren.rif.config.AppBuildConfig
import com.lordaren.rif.provider.audio.core.constant.AudioDebugFlags
import com.lordaren.rif.provider.audio.core.engine.bluetooth.BluetoothConnectionManager
import com.lordaren.rif.provider.audio.core.engine.bluetooth.BluetoothStateListener
import com.lordaren.rif.provider.audio.core.engine.capture.AudioCapture
import com.lordaren.rif.provider.audio.core.engine.capture.AudioCaptureCallback
import com.lordaren.rif.provider.audio.core.engine.capture.AudioCaptureImpl
import com.lordaren.rif.provider.audio.core.engine.earlooper.EarLooper
import com.lordaren.rif.provider.audio.core.util.AudioDataHelper
import com.lordaren.rif.service.log.Logger
import java.lang.ref.WeakReference

abstract class AbsAudioOperator(open val context: Context) : AudioCaptureImpl.OnCaptureLifecycle,
    BluetoothStateListener {

    private var earLooper: EarLooper? = null //耳返
    private var capture: AudioCapture? = null //采集
    /**
     * Receives every buffer and the stop code from recordListener. While it is null, recorded data
     * is dropped and not queued.
     */
    private var decorFrameListener: AudioCaptureCallback? = null  // decorationFrame 采集数据回调监听

    /**
     * The JvmName rename keeps this property's JVM getter from clashing with the private
     * getWeakContext() function below.
     */
    @get:JvmName("weakContextRef")
    private val weakContext: WeakReference<Context> by lazy { WeakReference(context) }

    /**
     * The capture is stored through the overridable setter and then read back through the
     * overridable getter. An override of either one therefore decides which object gets this
     * operator as its lifecycle receiver.
     */
    protected fun bindCapture(capture: AudioCapture?) {
        this.setCapture(capture)
        getCapture()?.setCaptureLifecycle(this)
    }

    protected fun bindEarLooper(earLooper: EarLooper?) {
        this.setEarLooper(earLooper)
    }

    protected fun setDecorFrameListener(decorFrameListener: AudioCaptureCallback?) {
        Logger.info(TAG, "[setKEarDecorFrameListener] ")
        this.decorFrameListener = decorFrameListener
    }

    /**
     * 设置采集器
     * @param capture: 音频采集接口
     */
    protected open fun setCapture(capture: AudioCapture?) {  // 目前是设置和获取分开来
        this.capture = capture
    }

    /**
     * 设置耳返
     * @param earLooper: 音频耳返接口
     */
    protected open fun setEarLooper(earLooper: EarLooper?) {
        this.earLooper = earLooper
    }

    /**
     * 获取耳返
     */
    protected open fun getEarLooper(): EarLooper? {
        return earLooper
    }

    /**
     * 获取采集
     */
    protected open fun getCapture(): AudioCapture? {
        return capture
    }

    override fun onCreateIntercepted() {
        Logger.info(TAG, "[onInterceptCreateCapture] ")
    }

    override fun onBluetoothScoConnected() {
        Logger.info(TAG, "[onBluetoothScoConnected] ")
    }

    override fun onWiredHeadsetDisconnect() {
        Logger.info(TAG, "[onWiredHeadsetDisconnect] ")
    }

    override fun onInitialized() {

    }

    /**
     * The data listener is attached only once capture has started. Bluetooth registration is
     * skipped when the weak context has been cleared, so that session then gets no Bluetooth
     * callbacks.
     */
    override fun onStarted() {
        Logger.info(TAG, "[onAfterStartCapture] ")
        getCapture()?.setOnCaptureDataListener(recordListener)
        val context = getWeakContext().get()
        if (context != null) {
            BluetoothConnectionManager.registerListener(context, this)
        }
    }

    /**
     * Detaching the listener stops buffers from reaching decorFrameListener after a stop.
     * Unregistering runs even when the earlier registration was skipped.
     */
    override fun onStopped() {
        Logger.info(TAG, "[onAfterStopCapture] ")
        getCapture()?.setOnCaptureDataListener(null)
        BluetoothConnectionManager.unregisterListener(this)
    }

    override fun onBluetoothScoDisconnected() {
        Logger.info(TAG, "[onBluetoothScoDisconnected] ")
    }

    override fun onBluetoothHeadsetConnected() {
        Logger.info(TAG, "[onBluetoothHeadsetConnected] ")
    }

    override fun onCreated() {
        Logger.info(TAG, "[onAfterCreateCapture] ")
    }

    override fun onStopping() {
        Logger.info(TAG, "[onPreStopCapture] ")
    }

    override fun onCreating() {
        Logger.info(TAG, "[onPreCreateCapture] ")
    }

    override fun onWiredHeadsetConnected() {
        Logger.info(TAG, "[onWiredHeadsetConnected] ")
    }

    override fun onBluetoothHeadsetDisconnected() {
        Logger.info(TAG, "[onBluetoothHeadsetDisconnected] ")
    }

    override fun onHeadsetNoisy() {
        Logger.info(TAG, "[onHeadsetNoisy] ")
    }

    override fun onStopIntercepted() {
        Logger.info(TAG, "[onInterceptStopCapture] ")
    }

    override fun onStartIntercepted() {
        Logger.info(TAG, "[onInterceptStartCapture] ")
    }

    private fun getWeakContext(): WeakReference<Context> {
        return weakContext
    }

    /**
     * Bridges the recorder SDK callbacks to decorFrameListener. It is read at call time, so
     * swapping the listener takes effect on the next buffer.
     */
    private val recordListener: OnRecordListener = object : OnRecordListener {

        override fun onRecord(data: ByteArray?, count: Int, tip: Int) {

            // The per-buffer log is emitted only in debug builds with the record-log flag set,
            // since it would fire on every buffer.
            if (AppBuildConfig.DEBUG && AudioDebugFlags.isRecordLogEnabled()) {
                Logger.debug(TAG, "[onRecord] data size:" + data?.size + " count:" + count)
            }
            // stopDump runs on every buffer whenever dumping is off. Clearing the flag mid-session
            // therefore ends an active dump at the next buffer.
            if (AppBuildConfig.DEBUG && AudioDebugFlags.isRecordDumpEnabled()) {
                AudioDataHelper.dumpRecordData(data, count)
            } else {
                AudioDataHelper.stopDump()
            }
            // The tip value is passed through unchanged; this class does not read it.
            decorFrameListener?.onKEarRecording(data, count, tip)
        }

        // The stop code is forwarded only when a listener is set; otherwise it is ignored.
        override fun onStop(code: Int) {
            decorFrameListener?.onStopped(code)
        }

        override fun onSeek(position: Int, position2: Int, position3: Int) {
        }
    }

    companion object {
        const val TAG = "AbsAudioOperator"

    }
}
