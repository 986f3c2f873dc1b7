/*
 * Contract for an asynchronous song decoder bound to the room lifecycle: callers register
 * DecodeCallbacks, start a decode with an origin, path and offset, then stop it or query its state
 * and audio format.
 */
package com.lordaren.rif.service.decode

import com.lordaren.rif.service.RoomLifecycle

/**
 * RIF 解码器
 * */
interface DecodeService : RoomLifecycle {

    /**
     * Codes passed to DecodeCallback.onDecodeError: the implementation reports bad paths as
     * ERR_INVALID_PARAM and init, info or origin failures as ERR_DECODING.
     */
    companion object {
        const val ERR_INVALID_PARAM = -100
        const val ERR_DECODING = -101
    }

    /**
     * 待解码歌曲采样率
     * */
    val sampleRate: Int?

    /**
     * 待解码歌曲音轨个数
     * */
    val channels: Int?

    /**
     * 设置解码回调
     * */
    fun addCallback(decodeCallback: DecodeCallback)

    /**
     * 移除解码回调
     * */
    fun removeCallback(decodeCallback: DecodeCallback)

    /**
     * 开始解码指定资源，异步过程
     *
     * @param songPath      歌曲路径
     * @param decodeOffset  解码起始点
     * */
    fun decode(@DecodeOrigin mediaType: Int, songPath: String, decodeOffset: Long)

    /**
     * 停止解码
     * */
    fun stopDecode()

    /**
     * 获取解码状态
     * */
    val isDecoding: Boolean

    /**
     * Only forwards to the RoomLifecycle default; DecodeServiceImpl overrides it to tear down its
     * decode thread.
     */
    override fun onExitRoom() {
        super.onExitRoom()
    }

}
