/*
 * Wraps a recorder built by the record SDK's factory behind the AudioCapture interface and
 * forwards every recorded buffer, seek and stop callback to the listener set through
 * setOnCaptureDataListener. Callers run initCapture, then createCapture and startCapture, and
 * later stopCapture or releaseCapture. Create, start and stop only launch coroutines on the main
 * dispatcher, so they return at once and their work runs later, in the order launched. The shared
 * recordState field decides whether each request acts or is intercepted. A failed start goes
 * through retryRecorder, bounded by retryCount and maxRetryTimes, and lifecycle callbacks report
 * each step.
 */
package com.lordaren.rif.provider.audio.core.engine.capture

import android.content.Context
import com.tencent.karaoke.recordsdk.common.AudioManagerUtil
import com.tencent.karaoke.recordsdk.media.OnRecordListener
import com.tencent.karaoke.recordsdk.media.OnSingErrorListener
import com.tencent.karaoke.recordsdk.media.audio.AbstractKaraRecorder
import com.tencent.karaoke.recordsdk.media.audio.RecorderFactory
import com.tencent.karaoke.recordsdk.media.audio.RecorderType
import com.lordaren.rif.provider.audio.core.engine.earlooper.EarMonitor
import com.lordaren.rif.provider.audio.core.engine.earlooper.EarMonitorImpl
import com.lordaren.rif.service.log.Logger
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import kotlin.coroutines.CoroutineContext

class AudioCaptureImpl(val context: Context) : AudioCapture, OnRecordListener, CoroutineScope {

    /**
     * Create, start and stop each report either a normal transition or an intercepted callback
     * when recordState rejects the request.
     */
    interface OnCaptureLifecycle {
        fun onInitialized()
        fun onCreating()
        fun onCreated()
        fun onCreateIntercepted()
        fun onStarted()
        fun onStartIntercepted()
        fun onStopping()
        fun onStopped()
        fun onStopIntercepted()
    }

    /**
     * A new context is built on each access, and it holds no Job, so launched coroutines share no
     * parent that could cancel them together.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + CoroutineName("AudioCaptureImpl")

    private var captureListener: OnRecordListener? = null

    private var recorder: AbstractKaraRecorder? = null

    @get:JvmName("weakContextRef")
    private val weakContext by lazy { WeakReference(context) }

    /**
     * Checked before each retry, so retries stop once retryCount reaches this limit; only
     * releaseCapture resets the count.
     */
    private var maxRetryTimes: Int = 3

    private var retryCount = 0

    /**
     * 耳返模块实现
     */
    private var earMonitor: EarMonitor? = EarMonitorImpl()

    /**
     * Capture state: 0 = created, 1 = recording, 2 = stopped, -1 = failed
     */
    private var recordState = 2

    private var lifecycle: OnCaptureLifecycle? = null

    /**
     * Passing null for the type leaves the choice to the factory when the ear monitor reports
     * hardware support; otherwise OpenSl is forced.
     */
    private fun createRealRecorder() : AbstractKaraRecorder ? {
        return if (earMonitor?.isHardwareSupported() == true) {
            Logger.i("AudioCaptureImpl","[createRealRecorder] cur ear is support hardware without white list")
            RecorderFactory.createKaraRecorder(null, null)
        } else {
            Logger.i("AudioCaptureImpl","[createRealRecorder] cur ear  is software. it is openSL")
            RecorderFactory.createKaraRecorder(null, RecorderType.OpenSl)
        }
    }

    /**
     * The stop, create and start calls only queue coroutines, so the stop runs during the 100 ms
     * delay and the create and start are queued after it. retryCount rises before those queued
     * coroutines run.
     */
    private fun retryRecorder() {
        launch{
            Logger.i("AudioCaptureImpl", "[retryRecorder] recordState:$recordState,current retry times:$retryCount")
            stopCapture()
            delay(100)
            createCapture()
            startCapture()
            retryCount++
        }
    }

    /**
     * Only state 0 starts the recorder. State 1 is intercepted. Stopped (2) or failed (-1)
     * triggers a retry while the budget lasts; for example, from state 2 with retryCount 0, this
     * recreates and restarts the recorder and leaves retryCount at 1.
     */
    override fun startCapture() {
        Logger.i("AudioCaptureImpl", "[startCapture]")
        launch{
            if (recordState == 0) {
                Logger.i("AudioCaptureImpl", "[startCapture] recordState:$recordState")
                try {
                    recorder?.start(null)
                    recorder?.setIsWaitingForPlayStart(false)
                    // Registering this object routes recorder callbacks through onRecord, onSeek
                    // and onStop to captureListener.
                    recorder?.addOnRecordListener(this@AudioCaptureImpl)
                    lifecycle?.onStarted()
                    // Set only after every call above succeeds. An exception leaves the state at
                    // 0, so the retry's createCapture is intercepted and its startCapture tries
                    // the same recorder again.
                    recordState = 1
                } catch (e: Exception) {
                    Logger.d("AudioCaptureImpl", "[startCapture] failed. current retry times:$retryCount exception:$e")
                    if (retryCount < maxRetryTimes) {
                        retryRecorder()
                    }
                }
            }else if(recordState == 1){
                Logger.d("AudioCaptureImpl", "[startCapture] recordState:${recordState},intercepted")
                lifecycle?.onStartIntercepted()
            } else {
                Logger.i("AudioCaptureImpl", "[startCapture] recordState ！=RecordState.RecordInit，current retry times:$retryCount")
                if (retryCount < maxRetryTimes){
                    retryRecorder()
                }
            }
        }
    }

    /**
     * Acts in every state except -1, including when already stopped, and sets state 2 only if stop
     * and listener removal both succeed.
     */
    override fun stopCapture() {
        Logger.i("AudioCaptureImpl", "[stopCapture]")
        launch{
            if (recordState != -1) {
                try {
                    lifecycle?.onStopping()
                    recorder?.stop()
                    Logger.i("AudioCaptureImpl", "[stopCapture] execute recorder stop")
                    recorder?.removeOnRecordListener(this@AudioCaptureImpl)
                    lifecycle?.onStopped()
                    recordState = 2
                }catch (e: Exception){
                    Logger.d("AudioCaptureImpl", "[stopCapture] failed. exception:$e")
                }
            }else{
                Logger.d("AudioCaptureImpl", "[stopCapture] recordState:$recordState,intercepted")
                lifecycle?.onStopIntercepted()
            }
        }
    }

    /**
     * The count is reset inside this coroutine before the stop it launched runs.
     */
    fun releaseCapture() {
        launch {
            stopCapture()
            retryCount = 0
        }
    }

    override fun setOnCaptureDataListener(listener: OnRecordListener?) {
        Logger.v("AudioCaptureImpl", "[setOnCaptureDataListener]")
        captureListener = listener
    }

    override fun getRecorder(): AbstractKaraRecorder? {
        return recorder
    }

    /**
     * Runs synchronously, unlike create, start and stop, and fires onInitialized before returning.
     */
    override fun initCapture(): AudioCapture {
        Logger.i("AudioCaptureImpl", "[initCapture] ")
        AudioManagerUtil.initAudioManager(getWeakContext().get())
        lifecycle?.onInitialized()
        return this
    }

    override fun setCaptureLifecycle(onCaptureLifecycle: OnCaptureLifecycle) {
        lifecycle = onCaptureLifecycle
    }

    /**
     * Proceeds only from states 2 or -1. From -1 the old recorder is stopped first, and any
     * failure there is logged and ignored, so a new recorder is still built.
     */
    override fun createCapture() {
        Logger.i("AudioCaptureImpl", "[createCapture]")
        launch{
            if (recordState != 0 && recordState != 1) {
                lifecycle?.onCreating()
                if (recordState == -1) {
                    try {
                        recorder?.stop()
                        recorder?.removeOnRecordListener(this@AudioCaptureImpl)
                    } catch (e: Exception) {
                        Logger.d("AudioCaptureImpl", "[createCapture] stop previous recorder failed. exception:$e")
                    }
                }
                recorder = createRealRecorder()
                val initResult = recorder?.init(object : OnSingErrorListener {
                    override fun onError(error: Int) {
                        recordState = -1
                        Logger.d("AudioCaptureImpl", "[createCapture] init error,what=$error ,recordState:$recordState")
                    }
                })
                // A return of 0 from init means the recorder is ready (state 0); any other value
                // marks it failed (-1), so the next startCapture retries.
                recordState = if (initResult != 0) {
                    -1
                } else {
                    lifecycle?.onCreated()
                    0
                }
            } else {
                Logger.w("AudioCaptureImpl", "[createCapture] recordState:$recordState,intercepted")
                lifecycle?.onCreateIntercepted()
            }
        }
    }

    /**
     * Passes each buffer through unchanged; with no listener set, data is dropped.
     */
    override fun onRecord(data: ByteArray?, size: Int, ts: Int) {
        captureListener?.onRecord(data, size, ts)
    }

    override fun onSeek(what: Int, timestamp: Int, metadata: Int) {
        captureListener?.onSeek(what, timestamp, metadata)
    }

    override fun onStop(reason: Int) {
        captureListener?.onStop(reason)
    }

    private fun getWeakContext(): WeakReference<Context> {
        return weakContext
    }
}
