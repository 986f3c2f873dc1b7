/*
 * Turns the ear-return capture stream into evenly paced 20 ms output frames. onKEarRecording
 * accepts data only after startTakeFrame. It resamples each chunk from 44100 Hz to 48000 Hz stereo
 * with KaraResampler, and onSegmentFrame cuts the result into frameSize-byte frames for
 * outSegmentQueue, keeping any leftover tail in segmentBuffer for the next call. An RxJava
 * interval on the computation scheduler polls that queue every 20 ms and passes each frame, or a
 * silent frame when none is ready, to the FrameCallback. stopHandler clears the queue and tail,
 * stops the timer, drops the callback and releases the resampler.
 */
package com.lordaren.rif.provider.audio.core.engine.capture

import android.os.Handler
import android.os.Message
import com.tencent.karaoke.audiobasesdk.KaraResampler
import com.lordaren.rif.config.AppBuildConfig
import com.lordaren.rif.provider.audio.core.constant.AudioDebugFlags
import com.lordaren.rif.provider.audio.core.util.ByteArrayPool2
import com.lordaren.rif.service.log.Logger
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.Arrays
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class AudioFrameComposer : Handler.Callback, AudioCaptureCallback {

    interface FrameCallback {
        fun onFrameReady(data: ByteArray?, frameSize: Int)
    }

    private var frameCallback: FrameCallback ?= null
    private var resampler: KaraResampler ?= null
    private var frameDisposable: Disposable ?= null

    private var isTakingFrames = false

    /**
     * frameSize is fixed after construction; silenceBuffer and inputBufferPool are sized from it
     * at that point.
     */
    private var frameSize = KTV_SEGMENT_BUFFER_SIZE
    private val inputQueue by lazy { LinkedBlockingQueue<ByteArray>(KTV_MAX_INPUT_BUFFER_COUNT) }
    private val inputBufferPool = ByteArrayPool2(frameSize * 90)

    private val resampleBufferPool = ByteArrayPool2(1024 * 80)
    //静音帧
    private val silenceBuffer = ByteArray(frameSize)

    //分割好的20ms帧，由定时任务取出并回调
    private val outSegmentQueue by lazy { LinkedBlockingQueue<ByteArray>(KTV_MAX_OUT_BUFFER_COUNT) }
    /**
     * segmentBuffer and segmentLength carry a partial frame between calls; only the first
     * segmentLength bytes of segmentBuffer are valid.
     */
    private var segmentBuffer: ByteArray? = null
    private var segmentLength = 0

    init {

        // Construction runs onStart, so a resampler exists before any capture data arrives.
        initHandler()
    }


    private fun flushExtraData() {
        Logger.info(TAG, "[flushExtraData]")
        outSegmentQueue.clear()
        segmentLength = 0
        // Nulling segmentBuffer makes the next onSegmentFrame obtain a fresh buffer with length 0.
        segmentBuffer = null
    }

    //获取无损分割的音频帧，队列为空时返回静音帧
    private fun pollFrame(): ByteArray? {

        // Returning silence keeps the timer output steady, so every tick delivers 3840 bytes even
        // when capture lags; the same zeroed array is handed out each time.
        return if(outSegmentQueue.isEmpty()){
            silenceBuffer
        }else{
            val buff =  outSegmentQueue.poll()
            buff
        }
    }

    private fun initHandler() {
        Logger.info(TAG, "[initHandler]")
        onStart()
    }

    private fun resetAndStop(){
        flushExtraData()
        stopTakeFrame()
        resampler?.release()
        resampler = null
    }

    //分割帧
    private fun onSegmentFrame(data: ByteArray?, count: Int) {

        if (AppBuildConfig.DEBUG && AudioDebugFlags.isSegmentLogEnabled()) {
            Logger.debug(TAG, "[onSegmentFrame] before segment :data size:${data?.size} count:$count")
        }
        // Example with frameSize 3840, a 1000-byte tail and count 8000: 1000 plus 2840 new bytes
        // fill one frame, the loop queues bytes 2840 to 6679 as a second frame, and the last 1320
        // bytes become the new tail.
        var dataBuffer: ByteArray? = segmentBuffer
        var dataLength = segmentLength

        //拷贝内存处理
        if (dataBuffer == null || dataBuffer.isEmpty()) {
            dataBuffer = inputBufferPool.obtain(frameSize)
            segmentBuffer = dataBuffer
            dataLength = 0
        }

        val capacity = frameSize - dataLength
        var resampleSize = 0
        //残留数据 >0
        if (dataLength != 0) {
            // If the tail plus new data still falls short of a frame, everything is appended to
            // the tail and the loop below is skipped because resampleSize equals count.
            val totalSize = dataLength + count
            if (totalSize >= frameSize) {
                //拷贝数据
                resampleSize = capacity
                // The completed frame goes into a new array, so segmentBuffer can be reused for
                // the next tail.
                val pendingCacheData = ByteArray(frameSize)
                System.arraycopy(dataBuffer, 0, pendingCacheData, 0, dataLength)
                if (data != null) {
                    System.arraycopy(data, 0, pendingCacheData, dataLength, resampleSize)
                }
                //凑满的20ms帧入队
                outSegmentQueue.put(pendingCacheData)
                segmentLength = 0
            } else {
                //残留帧处理
                resampleSize = count
                if (data != null) {
                    //补齐残留帧
                    System.arraycopy(data, 0, dataBuffer, dataLength, count)
                }
                segmentLength += count
            }
        }

        ///剩余帧按照20ms分帧处理
        while (resampleSize < count) {


            // Each pass either queues one full frame or stores the final short remainder at the
            // start of dataBuffer and ends the loop.
            val curSize = Math.min(count - resampleSize, frameSize)
            if (count - resampleSize < frameSize ) {
                //队列中最后一帧残留数据处理(20ms阈值)
                if (data != null) {
                    System.arraycopy(data, resampleSize, dataBuffer, 0, count - resampleSize)
                }
                segmentLength = count - resampleSize
                resampleSize = count
            } else {
                //20ms帧分割
                val pendingCacheData = ByteArray(curSize)
                if (data != null) {
                    System.arraycopy(data, resampleSize, pendingCacheData, 0, curSize)
                }
                // put waits while 30 frames are pending, which stalls the capture thread until the
                // timer takes one.
                outSegmentQueue.put(pendingCacheData)
                resampleSize += frameSize
            }
        }

        inputBufferPool.recycle(data)
    }

    private fun onStart() {
        Logger.info(TAG, "[onStart] ")
        resampler?.release()
        // Any previous resampler is released first, so repeated onStart calls hold only one
        // instance.
        resampler = KaraResampler()
        val inResampler =
            resampler!!.init(AUDIO_IN_DEFAULT_SAMPLERATE, AUDIO_CHANNELPOLICY, AUDIO_OUT_DEFAULT_SAMPLERATE, AUDIO_CHANNELPOLICY, AUDIO_SCALE_MODE)
        Logger.info(TAG, "[onStart] KEar resample init:$inResampler")

    }

    //重采样
    private fun resampleFrame(data: ByteArray?, count: Int) {
        if (count > 0) {
            // With no resampler, outReMax is 0, resample is skipped and the chunk is dropped.
            val outReMax = resampler?.getMaxOututSize(count) ?: 0
            val outOfRemain = Math.min(outReMax, frameSize)
            val outReBuffer = resampleBufferPool.obtain(outReMax)

            if (AppBuildConfig.DEBUG && AudioDebugFlags.isResampleBeforeLogEnabled()) {
                Logger.debug(TAG, "[resampleFrame] before resample :outReMax size:$outReMax")
            }

            val newOutReCount = if(outReMax > 0)resampler?.resample(data, count, outReBuffer, outReMax) ?: 0 else 0
            if (AppBuildConfig.DEBUG && AudioDebugFlags.isResampleAfterLogEnabled()) {
                Logger.debug(TAG, "[resampleFrame] after resample :newOutReCount size:$newOutReCount ")
            }
            if (newOutReCount > 0) {
                ///从outReBuffer拷贝重采样后的数据
                val availableCount = newOutReCount.coerceAtMost(outReBuffer.size) // 使用能承受的最小大小
                val reSampledData = resampleBufferPool.obtain(availableCount)
                System.arraycopy(outReBuffer, 0, reSampledData, 0, availableCount)
                onSegmentFrame(reSampledData, availableCount)
            }
            // The scratch buffer is zeroed before going back to the pool, so it holds no stale
            // samples when it is handed out again.
            Arrays.fill(outReBuffer, 0.toByte())
            resampleBufferPool.recycle(outReBuffer)
        }
    }

    fun setFrameCallback(callback: FrameCallback?) {
        frameCallback = callback
    }

    fun startTakeFrame() {
        // A resampler released by stopHandler is recreated here, so capture can restart after a
        // stop.
        if (resampler == null) {
            onStart()
        }
        isTakingFrames = true
        // Disposing the old subscription keeps only one timer delivering frames when this is
        // called repeatedly.
        frameDisposable?.dispose()
        // The initial delay is 0, so the first frame, often silence, is delivered immediately.
        frameDisposable = Observable.interval(
                0L,
                KTV_AUDIO_SEGMENT_THRESHOLD_MS, TimeUnit.MILLISECONDS
            ).subscribeOn(Schedulers.computation()).subscribe {
                //无损分割的音频帧
                val data: ByteArray? = pollFrame()

                if (AppBuildConfig.DEBUG && AudioDebugFlags.isTakeFrameLogEnabled()) {
                    Logger.debug(
                        TAG,
                        "[startTakeFrame] after segmented :outQueue size:${outSegmentQueue.size},inputQueue:${inputQueue.size}"
                    )
                }

                // 回调音频帧
                frameCallback?.onFrameReady(data, data?.size ?: 0)
            }
    }

    private fun stopTakeFrame() {

        Logger.info(TAG, "stopTakeFrame")
        isTakingFrames = false
        frameDisposable?.dispose()
        // The callback is cleared here, so setFrameCallback must be called again before the next
        // startTakeFrame.
        frameCallback = null
    }

    /**
     * 耳返停止
     *
     * @param errCode
     */
    override fun onStopped(errCode: Int) {
        // Only the timer stops here; isTakingFrames, the queues and the resampler are kept.
        frameDisposable?.dispose()
    }

    // 实时采集耳返模块音频数据流
    override fun onKEarRecording(data: ByteArray?, count: Int, sampleRate: Int) {
        // Data arriving before startTakeFrame or after stopTakeFrame is dropped rather than
        // queued.
        if (!isTakingFrames) {
            Logger.warn(TAG, "[onKEarRecording] isHanding is false. it is stoped}")
            return
        }
        if (AppBuildConfig.DEBUG && AudioDebugFlags.isRecordingLogEnabled()) {
            Logger.debug(TAG, "[onKEarRecording] data size:${data?.size} count:$count")
        }

        // 重采样 && 音频帧处理
        resampleFrame(data, count)

    }

    override fun handleMessage(msg: Message?): Boolean {
        val what = msg?.what
        when(what){
            // Message 0 runs onStart, message 2 runs a full reset, and message 1 does nothing.
            KTV_HANDLER_MESSAGE_START -> {
                onStart()
            }
            KTV_HANDLER_MESSAGE_SEGMENT -> {
            }
            KTV_HANDLER_MESSAGE_STOP -> {
                resetAndStop()
            }
        }
        // Returning false tells Android's Handler that the message is not fully handled, so its
        // own handleMessage still runs.
        return false
    }

    fun stopHandler() {
        Logger.info(TAG, "[stopHandler]")
        resetAndStop()
    }

    companion object {
        private const val TAG = "KEarFrameComposer"

        // 重采样的输入和输出参数
        private const val AUDIO_IN_DEFAULT_SAMPLERATE = 44100
        private const val AUDIO_OUT_DEFAULT_SAMPLERATE = 48000
        private const val AUDIO_CHANNELPOLICY = 2
        private const val AUDIO_SCALE_MODE = 0

        private const val KTV_MAX_INPUT_BUFFER_COUNT = 30

        private const val KTV_MAX_OUT_BUFFER_COUNT = 30

        // 取帧的间隔 单位ms
        private const val KTV_AUDIO_SEGMENT_THRESHOLD_MS = 20L

        // 一帧的字节数：48000Hz 双声道 16bit 下 20ms 为 3840 字节
        private const val KTV_SEGMENT_BUFFER_SIZE = 3840

        private const val KTV_HANDLER_MESSAGE_START = 0
        private const val KTV_HANDLER_MESSAGE_SEGMENT = 1
        private const val KTV_HANDLER_MESSAGE_STOP = 2
    }
}
