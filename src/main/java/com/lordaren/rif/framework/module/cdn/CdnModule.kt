/*
 * Plays a room's CDN stream through the TXCloudCdnProvider and relays its events. The module
 * registers itself as the provider's event listener in onCreate and unregisters in onDestroy, so
 * events only arrive between those calls. First-frame and SEI events are forwarded to the module's
 * listeners, and room entry and exit come back as Single values.
 */
package com.lordaren.rif.framework.module.cdn

import com.lordaren.rif.framework.core.define.RoomProcessError
import com.lordaren.rif.framework.module.BaseModule
import com.lordaren.rif.provider.ProviderManager
import com.lordaren.rif.provider.cdn.CdnEventListener
import com.lordaren.rif.provider.cdn.CdnProvider
import com.lordaren.rif.provider.cdn.data.SeiMessage
import com.lordaren.rif.provider.cdn.trtc.TXCloudCdnProvider
import com.lordaren.rif.service.log.Logger
import io.reactivex.Single
import proto_room.CdnInfo

class CdnModule : BaseModule<CdnListener, ICdnModule>(), ICdnModule, CdnEventListener {

    companion object {
        private const val TAG = "CdnModule"
    }

    private val txCdnProvider: TXCloudCdnProvider? by lazy {
        ProviderManager.instance.getProvider(TXCloudCdnProvider::class.java)
    }

    override fun onCreate() {
        super.onCreate()
        txCdnProvider?.addCdnListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        txCdnProvider?.removeCdnListener(this)
    }

    /**
     * Both failures use code -1000 and differ only in their message; an empty or null FLV list
     * fails before the provider is checked.
     */
    override fun enterRoom(cdnInfo: CdnInfo, roomType: Int): Single<Long> {
        if (cdnInfo.vctStreamFlvList.isNullOrEmpty()) {
            return Single.error(RoomProcessError(-1000, "stream vec is empty."))
        }
        return txCdnProvider?.let {
            // Only the first FLV stream is used; a room with video decodes in hardware.
            val flvUrl = cdnInfo.vctStreamFlvList.first().strStream
            it.enterRoom(flvUrl, CdnProvider.STREAM_TYPE_FLV, !isAudioRoom(roomType))
        } ?: Single.error(RoomProcessError(-1000, "TXCloudCdnProvider is null."))
    }

    /**
     * Returns 0 at once whatever the provider does, including when the provider is null.
     */
    override fun exitRoom(): Single<Long> {
        txCdnProvider?.exitRoom()
        return Single.just(0L)
    }

    override fun pauseStream() {
        txCdnProvider?.pauseStream()
    }

    override fun resumeStream() {
        txCdnProvider?.resumeStream()
    }

    override fun onStreamFirstRendered() {
        Logger.d(TAG, "[onStreamFirstRendered] setupFirstFrame")
        // The context is marked first, so listeners run only after setupFirstFrame has been
        // called.
        context.setupFirstFrame(TAG)
        listeners.forEach {
            it.onFirstFrameRendered()
        }
    }

    override fun onSEIMessageReceived(msg: SeiMessage?) {
        listeners.forEach {
            it.onReceiveSeiMessage(msg)
        }
    }

    override fun onStreamStart() {

    }

    fun onStreamStop() {

    }

    override fun onStreamError() {
    }

    /**
     * Room types 3, 5 and 6 count as audio rooms; for example, roomType 5 gives true, so enterRoom
     * passes false as the third argument.
     */
    private fun isAudioRoom(roomType: Int): Boolean {
        return roomType == 3 || roomType == 5 || roomType == 6
    }
}
