/*
 * Contract for playing a live stream into a view. Callers hand over a container, enter with a URL
 * and a format code, then exit, pause or resume, and register listeners for stream events.
 */
package com.lordaren.rif.provider.cdn

import android.view.ViewGroup
import com.lordaren.rif.provider.BaseProvider2
import io.reactivex.Single

/**
 * 直播流管理（播放器控制等）等
 */
interface CdnProvider : BaseProvider2 {
    fun setupPreviewView(layout: ViewGroup)

    /**
     * 加入房间
     *
     * @return timePass
     */
    fun enterRoom(streamUrl: String, type: Int, hwDecode: Boolean): Single<Long>

    /**
     * 退房逻辑
     *
     * @return timePass
     */
    fun exitRoom(): Single<Long>

    fun addCdnListener(listener: CdnEventListener)
    fun removeCdnListener(listener: CdnEventListener)

    fun pauseStream()
    fun resumeStream()

    /**
     * The type argument of enterRoom takes one of these values; TXCloudCdnProviderImpl rejects any
     * other value with CdnError.
     */
    companion object {
        // 流格式
        const val STREAM_TYPE_FLV = 0 // HTTP-FLV
        const val STREAM_TYPE_HLS = 1 // HLS(m3u8)
    }
}
