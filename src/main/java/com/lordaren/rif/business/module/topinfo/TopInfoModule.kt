/*
 * Collects room header data from room IM messages and from server requests, and fans it out to
 * registered TopInfoListener instances. handleIM routes type-104 messages by subtype to JSON
 * parsers. Contribution data, whether pushed or fetched by requestContributionInfo, passes through
 * updateContributionInfo, which splits it into per-value callbacks. The IM subscription spans
 * onCreate to onDestroy, and request subscriptions are handed to addDisposable.
 */
package com.lordaren.rif.business.module.topinfo

import com.lordaren.rif.common.utils.JsonUtils
import com.lordaren.rif.framework.core.data.AnchorInfo
import com.lordaren.rif.framework.module.BaseModule
import com.lordaren.rif.provider.im.IMHandler
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.thread.RxSchedulers

import proto_audience.AudienceEventIM

import proto_bubble.BubbleInfo

import proto_im_webapp.RoomMsg

import proto_room.AudienceRank
import proto_room.GetAnchorInfoRsp
import proto_room.GetContributionInfoRsp
import proto_room.GetShowDataReq

class TopInfoModule :
    BaseModule<TopInfoListener, ITopInfoModule>(), IMHandler, ITopInfoModule {

    companion object {
        private const val TAG = "TopInfoModule"
    }

    /**
     * Parses the "data" entry of the message extras as GetAnchorInfoRsp and passes it straight to
     * listeners; a null parse result sends nothing.
     */
    private fun onAnchorInfoData(roomMsg: RoomMsg) {
        val anchorInfoRsp =
            JsonUtils.parse(roomMsg.mapExtByte?.get("data"), GetAnchorInfoRsp::class.java)
        if (anchorInfoRsp != null) {
            for (listener in listeners) {
                listener.onRoomAnchorInfoUpdated(anchorInfoRsp)
            }
        }
    }

    /**
     * Pushed contribution data takes the same split path as the response of
     * requestContributionInfo.
     */
    private fun onContributionInfoData(roomMsg: RoomMsg) {
        val contributionInfoRsp = JsonUtils.parse(
            roomMsg.mapExtByte?.get("data"),
            GetContributionInfoRsp::class.java
        )
        if (contributionInfoRsp != null) {
            updateContributionInfo(contributionInfoRsp)
        }

    }

    private fun onGuestNumInfoData(roomMsg: RoomMsg) {
        val audienceEventIM =
            JsonUtils.parse(roomMsg.mapExtByte?.get("data"), AudienceEventIM::class.java)
        if (audienceEventIM != null) {
            val num = audienceEventIM.lRealNum
            updateGuestNum(num)
        }

    }

    private fun onRankDataReceived(rankDataList: List<BubbleInfo>) {
        for (listener in listeners) {
            listener.onRankDataReceived(rankDataList)
        }
    }

    /**
     * Splits one response into callbacks in a fixed order: guest count, heat and gift, gift rank,
     * then bubbles. The rank step is skipped when stAudienceRank is null.
     */
    private fun updateContributionInfo(rsp: GetContributionInfoRsp) {
        updateGuestNum(rsp.lAudienceNum)
        updateHeatOrGiftValue(rsp.lHotValue, rsp.lGiftValue)
        rsp.stAudienceRank?.let {
            updateSendGiftRank(it)
        }
        // toList gives listeners a new list rather than the response's own vector.
        onRankDataReceived(rsp.vctBubbles.toList())
    }

    /**
     * Claims only type 104 with subtype 1, 2 or 4 and returns true for those. For example, type
     * 104 with subtype 3, or any other type, returns false and is left unhandled here.
     */
    override fun handleIM(msg: RoomMsg): Boolean {
        if (msg.iMsgType == 104) {
            when (msg.iMsgSubType) {
                1 -> {
                    onAnchorInfoData(msg)
                    return true
                }
                2 -> {
                    onContributionInfoData(msg)
                    return true
                }
                4 -> {
                    onGuestNumInfoData(msg)
                    return true
                }
            }
        }
        return false
    }

    override fun onCreate() {
        super.onCreate()
        Logger.info(TAG, "onCreate")
        // Registers handleIM for room messages, and onDestroy removes the same handler.
        subscribeIm(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.info(TAG, "onDestroy")
        unsubscribeIm(this)
    }

    override fun requestContributionInfo() {
        val roomId = context.roomId()
        val showId = context.showId()
        // Both ids must be non-blank; otherwise the error is logged and no request is sent.
        if (roomId.isNullOrBlank() || showId.isNullOrBlank()) {
            Logger.error(TAG, "[requestContributionInfo] err roomId=$roomId,showId=$showId ")
        } else {
            val req = GetShowDataReq().apply {
                strRoomId = roomId
                strShowId = showId
                // Asks for the top three audience rank entries.
                uAudienceRankSize = 3L
            }
            // The request runs on the background scheduler and its result is observed on the
            // main-thread scheduler, so updateContributionInfo and every listener callback run
            // there. Failures are only logged.
            val disposable = ContributionInfoRequester().create(req)
                .subscribeOn(RxSchedulers.backgroundScheduler)
                .observeOn(RxSchedulers.mainThreadScheduler)
                .subscribe({
                    updateContributionInfo(it)
                }, {
                    Logger.error(TAG, "[requestContributionInfo] err $it")
                })

            addDisposable(disposable)
        }
    }

    override fun updateAnchorInfo() {
        // Unlike requestContributionInfo, the ids are not checked here, so null or blank values go
        // into the request unchanged.
        val req = GetShowDataReq().apply {
            strRoomId = context.roomId()
            strShowId = context.showId()
        }
        val disposable = AnchorInfoRequester().create(req)
            .subscribeOn(RxSchedulers.backgroundScheduler)
            .observeOn(RxSchedulers.mainThreadScheduler)
            .subscribe({
                Logger.info(TAG, "[updateAnchorInfo] $it")
                // Nick and avatar stay null when the response has no stAnchor; the uid always
                // comes from context, not from the response.
                val anchorInfo = AnchorInfo().apply {
                    anchorUid = context.anchorUid()
                    anchorNick = it.stAnchor?.strNick
                    anchorAvatar = it.stAnchor?.strAvatarUrl
                }
                // Context is updated before listeners are called, so a listener that reads context
                // sees the new anchor info.
                context.setupAnchorInfo(anchorInfo)
                for (listener in listeners) {
                    listener.onRoomAnchorInfoUpdated(it)
                }
            }, {
                Logger.info(TAG, "[updateAnchorInfo] err ${it.message}")
            })
        addDisposable(disposable)
    }

    /**
     * Each update method forwards its values synchronously to every listener on the calling
     * thread, with no caching or comparison to earlier values.
     */
    override fun updateGuestNum(num: Long) {
        for (listener in listeners) {
            listener.onRoomGuestNumUpdated(num)
        }
    }

    override fun updateHeatOrGiftValue(heat: Long, gift: Long) {
        for (listener in listeners) {
            listener.onRoomHeatOrGiftValueUpdated(heat, gift)
        }
    }

    override fun updateSendGiftRank(info: AudienceRank) {
        for (listener in listeners) {
            listener.onRoomSendGiftRankUpdated(info)
        }
    }

    override fun updateVipNum(num: Long) {
        for (listener in listeners) {
            listener.onRoomVipNumUpdated(num)
        }
    }
}
