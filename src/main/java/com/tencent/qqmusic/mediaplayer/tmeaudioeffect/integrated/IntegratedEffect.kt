/*
 * Wraps one native effect instance as a player audio listener. The instance is created when the
 * player is ready, fed 16-bit or float PCM in onPcm, moved on seek, and destroyed on stop.
 * Parameters that arrive before an instance exists are queued and applied at creation. Parameters
 * applied to a live instance update the output sample rate and channel count that are written into
 * each output buffer. One lock guards the native handle, so processing, parameter changes and
 * teardown do not overlap.
 */
package com.tencent.qqmusic.mediaplayer.tmeaudioeffect.integrated

import com.qqmusic.libtmesseffect.SSErrorCode
import com.qqmusic.libtmesseffect.TMESSEffectJNI
import com.qqmusic.libtmesseffect.tmesseffect.paramitem.TMESSEffectParam
import com.qqmusic.libtmesseffect.tmesseffect.paramitem.TMESSEffectParamPlayRate
import com.qqmusic.libtmesseffect.tmesseffect.paramitem.TMESSEffectParamSuperResolution
import com.tencent.qqmusic.mediaplayer.AudioInformation
import com.tencent.qqmusic.mediaplayer.BufferInfo
import com.tencent.qqmusic.mediaplayer.FloatBufferInfo
import com.tencent.qqmusic.mediaplayer.tmeaudioeffect.common.AudioListenerBase
import com.tencent.qqmusic.mediaplayer.tmeaudioeffect.common.Utils4Json
import com.tencent.qqmusic.mediaplayer.tmeaudioeffect.superresolution.SuperResolutionHelper
import com.tencent.qqmusic.mediaplayer.tmeaudioeffect.superresolution.SuperResolutionParam
import com.tencent.qqmusic.mediaplayer.util.DataConversionUtil
import com.tencent.qqmusic.mediaplayer.util.Logger
import design.SuperResolutionDesign

class IntegratedEffect: AudioListenerBase() {
    companion object {
        fun sGetKey(): String {
            return "IntegratedEffect"
        }
        private const val TAG = "IntegratedEffect";
    }

    /**
     * Native handle, where 0 means no instance. It is written only under mInstanceLock.
     */
    private var mNativeInstance: Long = 0;
    private val mInstanceLock = Object()
    /**
     * Holds parameters received while mNativeInstance is 0. createInstance drains them into the
     * new native instance.
     */
    private var mAllEffectItemList: ArrayList<TMESSEffectParam> = ArrayList()

    /**
     * Destroys any previous instance first, so a repeated call replaces the handle instead of
     * holding two. The bit depth passed is mBytesPerSample * 8, so 2 bytes gives 16.
     */
    private fun createInstance(): Boolean {
        synchronized(mInstanceLock) {
            destroyInstance()
            mNativeInstance = TMESSEffectJNI.TSE_create_inst(mSampleRate, mChannels, mBytesPerSample * 8)
            if (mNativeInstance != 0L) {
                Logger.i(TAG, "createInstance create inst success, instance = $mNativeInstance")
                // Java monitors are reentrant, so calling addParams inside this lock is allowed.
                // If the native set fails, addParams destroys the instance and this method returns
                // false.
                addParams(mAllEffectItemList)
                mAllEffectItemList.clear()
            } else {
                Logger.i(TAG, "createInstance create inst failed")
            }
        }
        return mNativeInstance != 0L
    }

    private fun destroyInstance() {
        synchronized(mInstanceLock) {
            if (mNativeInstance != 0L) {
                TMESSEffectJNI.TSE_destroy_inst(mNativeInstance)
                mNativeInstance = 0
            }
        }
    }

    override fun getKey(): String {
        return sGetKey()
    }

    override fun isEnabled(): Boolean {
        // Enabled means a native instance exists. This read is not taken under the lock.
        return mNativeInstance != 0L
    }

    /**
     * Returns the position unchanged when no instance exists; otherwise the native side maps it.
     */
    override fun getActualTime(currentPosition: Long): Long {
        var actualTime = currentPosition
        synchronized(mInstanceLock) {
            if (mNativeInstance != 0L) {
                actualTime = TMESSEffectJNI.TSE_psctrl_get_actual_time(mNativeInstance, currentPosition)
            }
        }

        return actualTime
    }

    override fun doOnPlayerReady(audioInformation: AudioInformation, currentPosition: Long): Boolean {
        return createInstance()
    }

    override fun onPcm(src: BufferInfo?, dst: BufferInfo?, decodeTimeMs: Long): Boolean {
        src ?: return false
        val srcByteBuffer = src.byteBuffer ?: return false
        dst ?: return false
        var result = false
        synchronized(mInstanceLock) {
            if (mNativeInstance == 0L) {
                Logger.e(TAG, "onPcm mNativeInstance is null")
                return@synchronized
            }
            val srcBufferSize = src.bufferSize
            // Two bytes per 16-bit sample, so a 4096-byte buffer gives 2048 shorts. An odd
            // trailing byte is dropped by the integer division. A 0- or 1-byte buffer skips
            // processing and returns false.
            val srcDataLength = srcBufferSize / 2
            if (srcDataLength > 0) {
                val pcm16BitData = ShortArray(srcDataLength)
                DataConversionUtil.byteArray16BitToShortArray(srcByteBuffer, srcBufferSize, pcm16BitData)
                val shortInRealSize = IntArray(1)
                // Processing takes two steps. The in call consumes the input and reports in
                // shortInRealSize how many output shorts are ready. The out call then fills an
                // array of exactly that size.
                val ret = TMESSEffectJNI.TSE_process_short_in(mNativeInstance, pcm16BitData, pcm16BitData.size, shortInRealSize)
                if (SSErrorCode.TMESSE_ERR_SUCCESS.matches(ret)) {
                    val shortOutRealSizeNeed = shortInRealSize[0]
                    if (shortOutRealSizeNeed > 0) {
                        val dstData = ShortArray(shortOutRealSizeNeed)
                        val shortRealSize = IntArray(1)
                        TMESSEffectJNI.TSE_process_short_out(mNativeInstance, dstData, dstData.size, shortRealSize)
                        val dstShortSize = shortRealSize[0]
                        // Converts back to bytes: 1024 shorts written make a 2048-byte buffer.
                        val dstBufferSize = dstShortSize * 2
                        dst.setByteBufferCapacity(dstBufferSize)
                        DataConversionUtil.shortArrayToByteArray16Bit(dstData, dstShortSize, dst.byteBuffer)
                        dst.bufferSize = dstBufferSize
                    } else {
                        // Having no output ready still counts as success. dst is marked empty but
                        // still receives the output format.
                        dst.bufferSize = 0
                    }
                    // The format comes from the last successful addParams, not from src.
                    dst.sampleRate = mOutputDataFormat.sampleRate
                    dst.channels = mOutputDataFormat.channels
                    result = true
                }
            }
        }
        return result
    }

    override fun onPcm(
        src: FloatBufferInfo?,
        dst: FloatBufferInfo?,
        decodeTimeMs: Long
    ): Boolean {
        src ?: return false
        val srcFloatBuffer = src.floatBuffer ?: return false
        dst ?: return false
        var result = false
        synchronized(mInstanceLock) {
            if (mNativeInstance == 0L) {
                Logger.e(TAG, "onPcm mNativeInstance is null")
                return@synchronized
            }
            val shortInRealSize = IntArray(1)
            // Unlike the 16-bit path, this passes src.bufferSize as the element count. It writes
            // straight into dst.floatBuffer after sizing it, with no conversion arrays.
            val ret = TMESSEffectJNI.TSE_process_float_in(mNativeInstance, srcFloatBuffer, src.bufferSize, shortInRealSize)
            if (SSErrorCode.TMESSE_ERR_SUCCESS.matches(ret)) {
                val shortOutRealSizeNeed = shortInRealSize[0]
                if (shortOutRealSizeNeed > 0) {
                    dst.setFloatBufferCapacity(shortOutRealSizeNeed)
                    val shortRealSize = IntArray(1)
                    TMESSEffectJNI.TSE_process_float_out(mNativeInstance, dst.floatBuffer, shortOutRealSizeNeed, shortRealSize)
                    dst.bufferSize = shortRealSize[0]
                } else {
                    dst.bufferSize = 0
                }
                dst.sampleRate = mOutputDataFormat.sampleRate
                dst.channels = mOutputDataFormat.channels
                result = true
            }
        }
        return result
    }

    override fun onPlayerSeekComplete(position: Long) {
        synchronized(mInstanceLock) {
            if (mNativeInstance != 0L) {
                // Order is seek then flush_out, and both run only on a live instance.
                TMESSEffectJNI.TSE_seek(mNativeInstance, position)
                TMESSEffectJNI.TSE_flush_out(mNativeInstance)
            }
        }
    }

    override fun onPlayerStopped() {
        destroyInstance()
    }

    fun setPlayKey(playKey: Int) {

    }

    fun setPlaySpeed(playSpeed: Float) {
        Logger.i(TAG, "setPlaySpeed playSpeed = $playSpeed");
        val playRateParam = TMESSEffectParamPlayRate(playSpeed)
        val effectParam = TMESSEffectParam(
            524288,
            0,
            "",
            false,
            Utils4Json.safeToJson(playRateParam)
        )
        // Goes through addEffectItemList, so the speed is queued if no instance exists yet.
        addEffectItemList(arrayListOf(effectParam))
    }

    fun setSuperResolutionParam(param: SuperResolutionParam) {
        Logger.i(TAG, "setSuperResolutionParam param = ${Utils4Json.safeToJson(param)}");
        val realSuperResolutionDesignId = SuperResolutionHelper.transSuperResolutionTypeToId(param.superResolutionType)
        val realExcellentQuality = SuperResolutionHelper.transExcellentQualityTypeToQuality(param.excellentQualityType)
        // Shadows the param argument. The original is used only for the two lookups above.
        val param = TMESSEffectParamSuperResolution(realExcellentQuality)
        val effectParam = TMESSEffectParam(
            262144,
            realSuperResolutionDesignId,
            "",
            realSuperResolutionDesignId == SuperResolutionDesign.Companion.defaultDesignId(),
            Utils4Json.safeToJson(param)
        )
        addEffectItemList(arrayListOf(effectParam))
    }

    private fun addParams(paramList: List<TMESSEffectParam>) {
        // An empty list returns at once and touches neither the instance nor the queue.
        if (paramList.isNotEmpty()) {
            synchronized(mInstanceLock) {
                if (mNativeInstance != 0L) {
                    Utils4Json.printEffectParamList(TAG, "addParams", paramList)
                    val outputSampleRate = IntArray(1)
                    val outputChannels = IntArray(1)
                    val ret = TMESSEffectJNI.TSE_set_param(
                        mNativeInstance,
                        paramList.toTypedArray(),
                        outputSampleRate,
                        outputChannels
                    )
                    // On success the native call reports the output format through the one-element
                    // arrays. On failure the instance is torn down, so isEnabled turns false and
                    // onPcm returns false until createInstance runs again.
                    if (SSErrorCode.TMESSE_ERR_SUCCESS.matches(ret)) {
                        mOutputDataFormat.sampleRate = outputSampleRate[0]
                        mOutputDataFormat.channels = outputChannels[0]
                        Logger.i(TAG, "setParams success, mOutputDataFormat = $mOutputDataFormat")
                    } else {
                        Logger.i(TAG, "setParams failed, ret = $ret")
                        destroyInstance()
                    }
                } else {
                    // no native instance yet: keep the params until createInstance applies them
                    mAllEffectItemList.addAll(paramList)
                }
            }
        }
    }

    /**
     * Public entry point used by setPlaySpeed and setSuperResolutionParam. Each list is either
     * applied now or queued, never both.
     */
    fun addEffectItemList(effectItemList: List<TMESSEffectParam>) {
        addParams(effectItemList)
    }
}
