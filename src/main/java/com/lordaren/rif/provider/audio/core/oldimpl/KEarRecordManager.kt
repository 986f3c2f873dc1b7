/*
 * Creates a karaoke recorder, starts it, forwards each captured audio frame to a registered
 * AudioCaptureCallback, and keeps ear-back monitoring in line with headset, headphone and
 * Bluetooth events. All recorder work runs on the main dispatcher through a shared scope, and
 * recordState holds the lifecycle state. createEarRecorder must move the state to RecordInit
 * before startRecorder does any work, and preInitAndStartRecorder runs the two in that order. If a
 * start fails, launchRetry tears the recorder down and builds it again, up to maxRetryCount times,
 * counted by retryCount. stopRecorder removes the listeners that startRecorder added.
 */
package com.lordaren.rif.provider.audio.core.oldimpl

import android.content.Context
import com.tencent.karaoke.recordsdk.media.OnRecordListener
import com.tencent.karaoke.recordsdk.media.OnSingErrorListener
import com.tencent.karaoke.recordsdk.media.audio.AbstractKaraRecorder
import com.tencent.karaoke.recordsdk.media.audio.NativeKaraRecorder
import com.tencent.karaoke.recordsdk.media.audio.OnVivoFeedbackOnListener
import com.tencent.karaoke.recordsdk.media.audio.RecorderFactory
import com.tencent.karaoke.recordsdk.media.audio.RecorderType
import com.lordaren.karaoke.lib_earback.EarBackModule
import com.lordaren.karaoke.lib_earback.EarBackUserWill
import com.lordaren.karaoke.lib_earback.base.HeadPhoneStatus
import com.lordaren.karaoke.lib_earback.base.HeadPhoneStatusListener
import com.lordaren.rif.config.AppBuildConfig
import com.lordaren.rif.provider.audio.core.constant.AudioConstants
import com.lordaren.rif.provider.audio.core.constant.AudioDebugFlags
import com.lordaren.rif.provider.audio.core.engine.bluetooth.BluetoothConnectionManager
import com.lordaren.rif.provider.audio.core.engine.bluetooth.BluetoothStateListener
import com.lordaren.rif.provider.audio.core.engine.capture.AudioCaptureCallback
import com.lordaren.rif.provider.audio.core.util.AudioDataHelper
import com.lordaren.rif.service.log.Logger
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 已废弃，最新使用 [RifAudioManager] 外观类
 */
@Deprecated("已废弃，最新使用 [RifAudioManager] 外观类")
object KEarRecordManager : BluetoothStateListener {

    private const val TAG = "KEarRecordManager2"

    /**
     * A SupervisorJob keeps one failed child coroutine from cancelling the other work launched on
     * this scope.
     */
    private val supervisorJob = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Main + supervisorJob)

    /**
     * Checked before each retry is launched and raised only after the retried start returns. Only
     * stopRecorderAndResetRetry and onDestroy set it back to 0.
     */
    private var retryCount = 0
    private var maxRetryCount = 3
    /**
     * Holds one of the RecordState constants. Besides the lifecycle methods, the init error
     * callback in createEarRecorder can also set it to RecordError at any time.
     */
    var recordState = RecordState.RecordStop        // recorder 内部状态：0初始化 1正在录制 2停止录制 -1异常
    private var karaRecorder: AbstractKaraRecorder? = null
    private var decorFrameListener: AudioCaptureCallback? = null  // 录制音频的回调引用
    /**
     * startRecorder registers for Bluetooth events only when this reference still holds a live
     * Context.
     */
    private var contextRef: WeakReference<Context>? = null  //context 引用

    /**
     * Each listener is a single shared instance, so the remove calls in stopRecorder receive the
     * same objects that startRecorder added.
     */
    private val headsetStateListener = HeadsetStateListener()
    private val recordListener = RecordListener()
    private val headPhoneListener = HeadPhoneListener()

    /**
     * Picks the recorder type from hardware ear-back support. On the software path the native
     * recorder is also handed to EarBackModule so that ear-back can drive it.
     */
    private fun createRecorder(): AbstractKaraRecorder? {
        val tmpRecorder = if (AudioConstants.isHardwareEarBackSupported()) {
            // is support hardware without white list
            Logger.i(TAG, "[createRecorder] cur ear is support hardware without white list")
            // No recorder type is passed here, so the factory makes the choice.
            RecorderFactory.createKaraRecorder(null, null)
        } else {
            Logger.i(TAG, "[createRecorder] cur ear  is software. it is openSL")
            val nativeKaraRecorder = RecorderFactory.createKaraRecorder(
                null,
                RecorderType.OpenSl
            )
            // The cast expects the OpenSl request to return a NativeKaraRecorder. Any other type
            // throws ClassCastException here.
            EarBackModule.setNativeKaraRecorder(nativeKaraRecorder as NativeKaraRecorder)
            nativeKaraRecorder
        }
        return tmpRecorder
    }

    /**
     * Stopping first matters: it sets RecordStop, and createEarRecorder refuses to build a
     * recorder while the state is RecordInit or RecordStart.
     */
    private fun launchRetry() {
        scope.launch {
            Logger.i(
                TAG,
                "[retryRecorder] recordState:$recordState,current retry times:$retryCount"
            )
            stopRecorder()
            delay(100)
            createEarRecorder()
            startRecorder()
            retryCount++
        }
    }

    /**
     * Does work only from RecordInit. A start from RecordStop or RecordError is handled as a
     * failure and goes to a retry.
     */
    internal suspend fun startRecorder() {
        Logger.i(TAG, "[startKRecorder] recordState=$recordState")
        withContext(Dispatchers.Main) {
            when (recordState) {
                RecordState.RecordInit -> {
                    Logger.i(TAG, "[startKRecorder] recordState:$recordState")
                    try {
                        // The recorder starts before the frame listener and the headphone listener
                        // are attached.
                        karaRecorder?.start(headsetStateListener)
                        karaRecorder?.setIsWaitingForPlayStart(false)
                        karaRecorder?.addOnRecordListener(recordListener)
                        EarBackModule.addHeadPhoneStatusListener(headPhoneListener)
                        turnLoopBack(AudioConstants.isEarBackEnabled())
                        contextRef?.get()?.let {
                            BluetoothConnectionManager.register(it, this@KEarRecordManager)
                        }
                        // The state changes only after every call above has succeeded. After an
                        // exception it stays RecordInit, so the retry's stopRecorder takes its
                        // general branch.
                        recordState = RecordState.RecordStart
                    } catch (e: Exception) {
                        Logger.e(
                            TAG,
                            "[startKRecorder] failed. current retry times:$retryCount exception:$e"
                        )
                        // Once retryCount reaches 3, the failure is only logged and the recorder
                        // stays in RecordInit.
                        if (retryCount < maxRetryCount) {
                            launchRetry()
                            return@withContext
                        }
                    }
                }

                // A second start while already recording is ignored, and no retry is launched.
                RecordState.RecordStart -> {
                    Logger.e(TAG, "[startKRecorder] recordState:$recordState,intercepted")
                    return@withContext
                }

                else -> {
                    // Reached from RecordStop or RecordError, for example after init did not
                    // return 0. In that case a full stop, create and start cycle is queued.
                    Logger.i(
                        TAG,
                        "[startKRecorder] recordState ！=RecordState.RecordInit，current retry times:$retryCount"
                    )
                    if (retryCount < maxRetryCount) {
                        launchRetry()
                        return@withContext
                    }
                }
            }
        }
    }

    /**
     * In RecordError the recorder stop is attempted on its own, so the listeners are still removed
     * if it throws. In every other state the full teardown runs.
     */
    internal suspend fun stopRecorder() {
        Logger.i(TAG, "[stopKRecorder] recordState：$recordState")
        withContext(Dispatchers.Main) {
            when (recordState) {
                // The nested try lets the listener and Bluetooth cleanup go on even when stopping
                // a recorder that has failed throws.
                RecordState.RecordError -> {
                    Logger.e(TAG, "[stopKRecorder] recordState:$recordState")
                    try {
                        try {
                            karaRecorder?.stop()
                        } catch (e: Exception) {
                            Logger.e(TAG, "[stopEarRecorder] recorder stop failed. exception:$e")
                        }
                        turnLoopBack(false)
                        karaRecorder?.removeOnRecordListener(recordListener)
                        EarBackModule.removeHeadPhoneStatusListener(headPhoneListener)
                        BluetoothConnectionManager.unregister(this@KEarRecordManager)
                        recordState = RecordState.RecordStop
                    } catch (e: Exception) {
                        Logger.e(TAG, "[stopEarRecorder] failed. exception:$e")
                    }
                }

                else -> {
                    // Here any exception, including one from stop, skips the rest of the teardown
                    // and leaves recordState as it was.
                    try {
                        karaRecorder?.stop()
                        Logger.i(TAG, "[stopKRecorder] has executed  recorder stop")
                        turnLoopBack(false)
                        karaRecorder?.removeOnRecordListener(recordListener)
                        EarBackModule.removeHeadPhoneStatusListener(headPhoneListener)
                        BluetoothConnectionManager.unregister(this@KEarRecordManager)
                        recordState = RecordState.RecordStop
                    } catch (e: Exception) {
                        Logger.e(TAG, "[stopEarRecorder] failed. exception:$e")
                    }
                }
            }
        }
    }

    /**
     * Fire-and-forget stop that clears the retry budget only after the stop has finished.
     */
    internal fun stopRecorderAndResetRetry() {
        scope.launch {
            stopRecorder()
            retryCount = 0
        }
    }

    internal suspend fun createEarRecorder() {
        Logger.i(TAG, "[createEarRecorder] recordState=$recordState")
        withContext(Dispatchers.Main) {
            when (recordState) {
                // Building a recorder while one is initialised or recording would replace it, so
                // these states are turned away.
                RecordState.RecordInit,
                RecordState.RecordStart -> {
                    Logger.w(TAG, "[createEarRecorder] recordState:$recordState,intercepted")
                    return@withContext
                }

                else -> {}
            }

            karaRecorder = createRecorder()
            // The state becomes RecordInit only when init returns 0. A non-zero result gives
            // RecordError, and so does a null recorder, because null == 0 is false.
            recordState =
                if (karaRecorder?.init(object : OnSingErrorListener {
                        // This callback may fire later, after init, and moves the state to
                        // RecordError so that the next start is handled as a failure.
                        override fun onError(what: Int) {
                            recordState = RecordState.RecordError
                            Logger.e(
                                TAG,
                                "[createEarRecorder] init error,what=$what ,recordState:$recordState"
                            )
                        }
                    }) == 0
                ) {
                    RecordState.RecordInit
                } else {
                    RecordState.RecordError
                }

            // When the recorder reports that feedback is on, ear-back is set again from the user
            // setting.
            karaRecorder?.setOnVivoFeedbackOnListener(object : OnVivoFeedbackOnListener {
                override fun onVivoFeedbackOn() {
                    turnLoopBack(AudioConstants.isEarBackEnabled())
                }
            })
        }
    }

    /**
     * Plain Int constants, so recordState can be compared with them and logged directly.
     */
    object RecordState {
        const val RecordInit = 0
        const val RecordStart = 1
        const val RecordStop = 2
        const val RecordError = -1
    }

    /**
     * Stops the recorder and resets the retry budget so that a later session gets all three
     * retries.
     */
    internal suspend fun onDestroy() {
        Logger.i(TAG, "[onDestroy] ")
        stopRecorder()
        retryCount = 0
    }

    internal fun releaseRecorder() {
        scope.launch {
            onDestroy()
        }
    }

    /**
     * The await makes startRecorder run only after createEarRecorder has finished. If create ends
     * in RecordError, start goes straight to the retry path.
     */
    internal fun preInitAndStartRecorder() {
        val create = scope.async {
            createEarRecorder()
        }
        scope.launch {
            create.await()
            startRecorder()
        }
    }

    /**
     * The assignment is posted to the main scope, so the new listener takes effect asynchronously.
     */
    fun setDecorFrameListener(listener: AudioCaptureCallback) {
        scope.launch {
            decorFrameListener = listener
        }
    }

    /**
     * Can be called from any thread because the work is posted to the main dispatcher. The user
     * choice is recorded before ear-back is switched.
     */
    fun turnLoopBack(isOn: Boolean) {
        Logger.i(TAG, "[turnLoopBack] ready to turn isOn:$isOn ")
        scope.launch {
            withContext(Dispatchers.Main) {
                Logger.i(TAG, "[turnLoopBack] isOn:$isOn ")
                val earbackM: EarBackModule = EarBackModule
                earbackM.setUserWill(if (isOn) EarBackUserWill.On else EarBackUserWill.Off)
                earbackM.turnEarBack(isOn)
            }
        }
    }

    /**
     * Bridges recorder callbacks to decorFrameListener. Frames are dropped without notice while no
     * listener is set.
     */
    private class RecordListener : OnRecordListener {
        override fun onRecord(data: ByteArray?, count: Int, extra: Int) {
            if (AppBuildConfig.DEBUG && AudioConstants.isRecordLogEnabled()) {
                Logger.d(TAG, "[onRecord] data size:${data?.size} count:$count")
            }
            // In debug builds with dumping on, every frame is written out. In every other case
            // closeDump is called once per frame.
            if (AppBuildConfig.DEBUG && AudioDebugFlags.isDumpEnabled()) {
                AudioDataHelper.dumpData(data, count)
            } else {
                AudioDataHelper.closeDump()
            }
            // The data, byte count and extra value are passed on unchanged.
            decorFrameListener?.onCaptureFrame(data, count, extra)
        }

        override fun onStop(stopCode: Int) {
            decorFrameListener?.onCaptureStop(stopCode)
        }

        override fun onSeek(position: Int, extra: Int, flag: Int) {
            // no op
        }
    }

    /**
     * Ear-back is forced off when the headset is unplugged. When it is plugged in, the user
     * setting is restored, whatever the connection type.
     */
    private class HeadsetStateListener : BaseHeadsetStateListener() {
        override fun onHeadsetStateChange(
            isPlugged: Boolean,
            isBluetooth: Boolean,
            isWired: Boolean
        ) {
            Logger.i(TAG, "[onHeadsetStateChange] isPlugged:$isPlugged")
            if (!isPlugged) {
                turnLoopBack(false)
            } else {
                turnLoopBack(AudioConstants.isEarBackEnabled())
            }
        }
    }

    /**
     * Wired and Bluetooth output follow the user setting, and no headphones or speaker output turn
     * ear-back off. Any other status leaves it unchanged.
     */
    private class HeadPhoneListener : HeadPhoneStatusListener {
        override fun onHeadPhoneStatusChanged(headPhoneStatus: HeadPhoneStatus) {
            Logger.i(TAG, "[headSetPlugChanged] headPhoneStatus:$headPhoneStatus")
            when (headPhoneStatus) {
                HeadPhoneStatus.Wired,
                HeadPhoneStatus.BlueTooth -> turnLoopBack(AudioConstants.isEarBackEnabled())

                HeadPhoneStatus.None,
                HeadPhoneStatus.Speaker -> turnLoopBack(false)

                else -> {
                    // no op
                }
            }
        }
    }

    /**
     * SCO connection changes are only logged and do not change ear-back.
     */
    override fun onBluetoothScoConnected() {
        Logger.i(TAG, "[onBluetoothScoConnected] ")
    }

    override fun onBluetoothScoDisconnected() {
        Logger.i(TAG, "[onBluetoothScoDisconnected] ")
    }

    /**
     * Headset connection events on Bluetooth or wired follow the user setting again.
     */
    override fun onBluetoothHeadsetConnected() {
        Logger.i(TAG, "[onBluetoothHeadsetConnected] ")
        turnLoopBack(AudioConstants.isEarBackEnabled())
    }

    /**
     * Each disconnect or noisy event turns ear-back off, so recorded audio is not looped back
     * through the speaker.
     */
    override fun onBluetoothHeadsetDisconnected() {
        Logger.i(TAG, "[onBluetoothHeadsetDisconnected] ")
        turnLoopBack(false)
    }

    override fun onWiredHeadsetConnected() {
        Logger.i(TAG, "[onWiredHeadsetConnected] ")
        turnLoopBack(AudioConstants.isEarBackEnabled())
    }

    override fun onWiredHeadsetDisconnect() {
        Logger.i(TAG, "[onWiredHeadsetDisconnect] ")
        turnLoopBack(false)
    }

    override fun onHeadsetNoisy() {
        Logger.i(TAG, "[onHeadsetNoisy] ")
        turnLoopBack(false)
    }

}
