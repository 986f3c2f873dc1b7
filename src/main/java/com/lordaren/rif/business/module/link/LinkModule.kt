/*
 * Tracks one anchor-to-anchor link session and drives both its server-side state and the RTC room
 * join for it. User actions (request, refuse, accept, cancel, disconnect) call server APIs. IM
 * messages of type 100 carry pushed session snapshots. Heartbeat entries with a newer seq id
 * trigger a status query. All these paths end in updateLinkInfo, which on the main thread keeps
 * curLinkRoomInfo at the highest seq id seen, joins the RTC room while linking and dispatches
 * status callbacks. RTC callbacks maintain isRTCConnecting and the list of remote users with
 * audio, and curOperateType keeps one operation from being sent twice while it is in flight.
 */
package com.lordaren.rif.business.module.link

import androidx.annotation.MainThread
import com.lordaren.rif.business.module.link.case_.AnswerLinkApi
import com.lordaren.rif.business.module.link.case_.CancelLinkApi
import com.lordaren.rif.business.module.link.case_.DisconnectLinkApi
import com.lordaren.rif.business.module.link.case_.QueryLinkStatusApi
import com.lordaren.rif.business.module.link.case_.RequestLinkApi
import com.lordaren.rif.business.module.link.model.LinkRoomInfo
import com.lordaren.rif.common.utils.JsonUtils
import com.lordaren.rif.framework.module.BaseModule
import com.lordaren.rif.framework.module.heartbeat.HeartbeatListener
import com.lordaren.rif.provider.ProviderManager
import com.lordaren.rif.provider.im.IMHandler
import com.lordaren.rif.provider.rtc.RtcListener2
import com.lordaren.rif.provider.rtc.trtc.TRTCProvider
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.thread.RxSchedulers
import com.lordaren.rif.service.thread.ThreadHelper
import proto_game_center_webapp.GameCenterDefaultReqParam
import proto_game_center_webapp.GameCenterHeartBeatRsp
import proto_game_conn_mike_webapp.ConnMikeAnswerReq
import proto_game_conn_mike_webapp.ConnMikeCancelReq
import proto_game_conn_mike_webapp.ConnMikeDisConnReq
import proto_game_conn_mike_webapp.ConnMikeGetCurStatusReq
import proto_game_conn_mike_webapp.ConnMikeInviteReq
import proto_game_conn_mike_webapp.ConnMikeSessionVO
import proto_im_webapp.RoomMsg

class LinkModule : BaseModule<LinkListener, ILinkModule>(), ILinkModule, IMHandler, RtcListener2, HeartbeatListener {

    /**
     * Resolved on first use and may be null; every use goes through a safe call, so without the
     * provider all RTC steps (join, leave, AEC, unmute) silently do nothing.
     */
    private val rtcProvider: TRTCProvider? by lazy {
        ProviderManager.getProvider(TRTCProvider::class.java)
    }

    // 1 request   2 timeout  3 cancel  4 refuse  5 exception  6 agree 7 disconnect
    companion object {
        private const val TAG = "LinkModule"
    }

    /**
     * Last accepted session snapshot. It is replaced only inside updateLinkInfo on the main
     * thread, and only by a snapshot whose seq id is not lower; a missing seq id counts as 0.
     */
    private var curLinkRoomInfo: LinkRoomInfo? = null

    /**
     * 0 means no operation pending. Each guard only rejects a repeat of the same value, so a
     * different operation overwrites the pending one. doAfterTerminate resets it to 0 when the
     * request ends; accept (2) is instead cleared by onConnectRoom.
     */
    private var curOperateType: Int = 0   // request 1, accept 2, cancel 3, refuse 4, disconnect 5

    /**
     * Set true by a successful onConnectRoom, and false by a failed join or a successful leave;
     * connectRoom and disconnectRoom read it to skip redundant RTC calls.
     */
    private var isRTCConnecting = false

    // 当前有音频流的远端用户 userId
    private val anchorStreamList = ArrayList<String>()

    /**
     * Replays the current state only to the newly added listener, so it learns an ongoing invite
     * or link without waiting for the next update.
     */
    override fun addListener(listener: LinkListener) {
        super.addListener(listener)

        // 新监听补发当前状态，并且非空闲状态才要补发
        ThreadHelper.runOnMainThread {
            if (curLinkRoomInfo != null && curLinkRoomInfo?.isLinkIdle() == false) {
                // The previous info is passed as null, so the replay can never trigger the RTC
                // disconnect in dispatchLinkEvent.
                dispatchLinkEvent(curLinkRoomInfo, null, listOf(listener))
            }
        }
    }

    /**
     * peerShowId goes into the invite. On success the returned stCurStatus is fed through
     * updateLinkInfo before listeners get onAnchorLinkOperationSuccess(1); on failure they get the
     * error with the same code.
     */
    override fun requestLink(peerShowId: String) {
        Logger.info(TAG, "requestLink peerShowId: $peerShowId")
        if (curOperateType == 1) {
            Logger.debug(TAG, "same operation, just return!")
            return
        }
        curOperateType = 1
        val req = ConnMikeInviteReq().apply {
            strMyShowID = context.showId()
            strPeerShowID = peerShowId
            emPlatformId = context.platformId()
        }
        // Results are observed on the main thread, so state updates and listener calls happen
        // there; the disposable is registered so it can be released with the module.
        val disposable = RequestLinkApi().create(req)
            .observeOn(RxSchedulers.mainThreadScheduler)
            .doAfterTerminate { curOperateType = 0 }
            .subscribe({
                updateLinkInfo(it.stCurStatus)
                listeners.forEach {
                    it.onAnchorLinkOperationSuccess(1)
                }
            }, { e ->
                Logger.debug(TAG, "requestLink $e")
                listeners.forEach {
                    it.onAnchorLinkOperationError(1, e)
                }
            })
        addDisposable(disposable)
    }

    /**
     * Sends answer type 2 for the current session id; peerShowId is only logged. If no session is
     * known, the session id field is left null.
     */
    override fun refuseLinkRequest(peerShowId: String) {
        Logger.info(TAG, "refuseLinkRequest peerShowId: $peerShowId")
        if (curOperateType == 4) {
            Logger.debug(TAG, "same operation, just return!")
            return
        }
        curOperateType = 4
        val req = ConnMikeAnswerReq().apply {
            emAnswerType = 2
            strGameSessionId = curLinkRoomInfo?.sessionId
            emPlatformId = context.platformId()
        }
        val disposable = AnswerLinkApi().create(req)
            .observeOn(RxSchedulers.mainThreadScheduler)
            .doAfterTerminate { curOperateType = 0 }
            .subscribe({
                updateLinkInfo(it.stCurStatus)
                listeners.forEach {
                    it.onAnchorLinkOperationSuccess(4)
                }
            }, { e ->
                Logger.debug(TAG, "refuseLinkRequest $e")
                listeners.forEach {
                    it.onAnchorLinkOperationError(4, e)
                }
            })
        addDisposable(disposable)
    }

    /**
     * Makes no server call here. It first joins the peer's RTC room, and onConnectRoom later
     * confirms acceptance to the server through syncLinkSuccess. curOperateType stays 2 until that
     * callback clears it.
     */
    override fun acceptLinkRequest(peerShowId: String) {
        Logger.info(TAG, "acceptLinkRequest")
        if (curOperateType == 2) {
            Logger.debug(TAG, "same operation, just return!")
            return
        }
        curOperateType = 2

        // connectRoom returns false when this user is not an anchor, no session or peer info is
        // known, or no RTC provider exists. The server is then told the link failed (answer type
        // 3).
        if (!connectRoom(curLinkRoomInfo)) {
            curOperateType = 0
            syncLinkException()
        }
    }

    /**
     * Cancels the current session by its session id; peerShowId is only logged.
     */
    override fun cancelLinkRequest(peerShowId: String) {
        Logger.info(TAG, "cancelLinkRequest")

        if (curOperateType == 3) {
            Logger.debug(TAG, "same operation, just return!")
            return
        }
        curOperateType = 3
        val req = ConnMikeCancelReq().apply {
            strGameSessionId = curLinkRoomInfo?.sessionId
            emPlatformId = context.platformId()
        }
        val disposable = CancelLinkApi().create(req)
            .observeOn(RxSchedulers.mainThreadScheduler)
            .doAfterTerminate { curOperateType = 0 }
            .subscribe({
                updateLinkInfo(it.stCurStatus)
                listeners.forEach {
                    it.onAnchorLinkOperationSuccess(3)
                }
            }, { e ->
                Logger.debug(TAG, "cancelLinkRequest $e")
                listeners.forEach {
                    it.onAnchorLinkOperationError(3, e)
                }
            })
        addDisposable(disposable)
    }

    /**
     * The session id comes from coreInfo.strGameSessionId rather than sessionId. On success the
     * returned state is applied and the RTC room is left before listeners get code 5.
     */
    override fun disconnectLinkRequest(peerShowId: String) {
        Logger.info(TAG, "disConnectLinkRequest")

        if (curOperateType == 5) {
            Logger.debug(TAG, "same operation, just return!")
            return
        }
        curOperateType = 5
        val req = ConnMikeDisConnReq().apply {
            strGameSessionId = curLinkRoomInfo?.coreInfo?.strGameSessionId
            emPlatformId = context.platformId()
        }
        val disposable = DisconnectLinkApi().create(req)
            .observeOn(RxSchedulers.mainThreadScheduler)
            .doAfterTerminate { curOperateType = 0 }
            .subscribe({
                updateLinkInfo(it.stCurStatus)
                // Uses whatever curLinkRoomInfo holds at this moment; disconnectRoom itself
                // returns early when there is no RTC connection and no remote stream.
                disconnectRoom(curLinkRoomInfo)
                listeners.forEach {
                    it.onAnchorLinkOperationSuccess(5)
                }
            }, { e ->
                Logger.debug(TAG, "disConnectLinkRequest $e")
                listeners.forEach {
                    it.onAnchorLinkOperationError(5, e)
                }
            })
        addDisposable(disposable)
    }

    override fun getLinkInfo(): LinkRoomInfo? {
        return curLinkRoomInfo
    }

    /**
     * Only message type 100 is parsed; every other type returns true untouched. receiveConnectMsg
     * returns false only for an unknown subtype.
     */
    override fun handleIM(msg: RoomMsg): Boolean {
        if (msg.iMsgType == 100) {
            return receiveConnectMsg(msg)
        }
        return true
    }

    override fun onAudioFrameReceived(userId: String?) {
    }

    /**
     * Reacts only for anchors. On success it clears a pending accept, confirms acceptance to the
     * server when the session is in status 3, and turns on AEC for the own room. On failure it
     * clears both flags and reports an exception if the session is in status 3.
     */
    override fun onConnectRoom(retCode: Int, peerUserId: String) {
        // 只有主播才会处理
        Logger.info(TAG, "[onConnectRoom] code: $retCode")
        if (!context.isAnchor()) {
            return
        }

        if (retCode == 0) {
            isRTCConnecting = true
            // Only clears a pending accept, so an unrelated pending operation such as a cancel
            // keeps its guard.
            if (curOperateType == 2) {
                curOperateType = 0
            }
            // 同意加入房间
            if (curLinkRoomInfo?.linkStatus == 3) {
                // 同意连线
                syncLinkSuccess()
            }
            // 自己主播也需要启动AEC 避免回声
            rtcProvider?.run {
                curLinkRoomInfo?.mineRoomId?.let { enableAEC(0, it, true) }
            }
        } else {
            isRTCConnecting = false
            curOperateType = 0
            if (curLinkRoomInfo?.linkStatus == 3) {
                // 加入房间异常
                syncLinkException()
            }
        }
    }

    /**
     * Registers for IM, heartbeat and RTC callbacks; onDestroy removes the same three
     * registrations.
     */
    override fun onCreate() {
        super.onCreate()
        subscribeIm(this)
        subscribeHeartbeat(this)
        rtcProvider?.addRTCListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        unsubscribeIm(this)
        unsubscribeHeartbeat(this)
        rtcProvider?.removeRTCListener(this)
    }

    /**
     * Only a successful leave clears isRTCConnecting and turns AEC off; a failed leave leaves the
     * flag true.
     */
    override fun onDisconnectRoom(retCode: Int) {
        // 只有主播才会处理
        super.onDisconnectRoom(retCode)
        if (!context.isAnchor()) {
            return
        }
        if (retCode == 0) {
            isRTCConnecting = false
            rtcProvider?.run {
                curLinkRoomInfo?.mineRoomId?.let { enableAEC(0, it, false) }
            }
        }
    }

    /**
     * Runs on the main thread because it reads curLinkRoomInfo. Each entry of game type 1 whose
     * seq id is above the stored one triggers a query. For example, with a stored seq id of 5, an
     * entry with 7 queries and one with 5 does not. Several such entries send several queries.
     */
    override fun onHeartbeatUpdated(identity: Int, heartbeatRsp: GameCenterHeartBeatRsp) {
        ThreadHelper.runOnMainThread {
            heartbeatRsp.vecGameVOs?.forEach {
                if (it.emGameType == 1) {
                    if (it.lSeqId > (curLinkRoomInfo?.coreInfo?.seqId ?: 0L)) {
                        Logger.info(TAG, "[onHeartbeatUpdated] seq id ${it.lSeqId}")
                        queryLinkInfo(it.strGameSessionId)
                    }
                }
            }
        }
    }

    /**
     * Keeps the list free of duplicates and unmutes each user whose audio becomes available.
     * Listeners get the same mutable list instance, and only while the session is linking; updates
     * made while not linking are still recorded.
     */
    override fun onUserAudioAvailable(userId: String?, available: Boolean) {
        Logger.info(TAG, "[onUserAudioAvailable] userId:$userId, available: $available")
        if (userId == null) return
        if (available) {
            if (!anchorStreamList.contains(userId)) {
                anchorStreamList.add(userId)
            }
            // With no session known, the room id passed is an empty string.
            rtcProvider?.muteRemoteUser(0, curLinkRoomInfo?.mineRoomId?: "", userId, false)
        } else {
            anchorStreamList.remove(userId)
        }
        if (curLinkRoomInfo?.isLinking() == true) {
            listeners.forEach {
                it.onAnchorStreamAvailable(anchorStreamList)
            }
        }
    }

/////////////////////////////////////////////////////////////////////////////////////////
    // private
/////////////////////////////////////////////////////////////////////////////////////////

    private fun connectRoom(info: LinkRoomInfo?) : Boolean {
        // Returns true when the join call was issued or the join can be skipped, not when it
        // succeeded; the real result arrives in onConnectRoom.
        if (!context.isAnchor()) {
            return false
        }
        if (info != null) {
            val peerInfo = info.peerAnchorInfo
            if (peerInfo != null) {
                // Skips a rejoin only when already connected and the peer's audio is present. If
                // connected but the peer's audio has not arrived yet, it joins again.
                if (isRTCConnecting && anchorStreamList.contains(peerInfo.strRTCUserId)) {
                    Logger.info(TAG, "[connectRoom] is RTCConnecting")
                    return true
                }
                Logger.info(TAG, "[connectRoom] roomId: ${peerInfo.strRTCRoomId}, userId: ${peerInfo.strRTCUserId}")

                rtcProvider?.apply {
                    connectRoom(0, info.mineRoomId, peerInfo.strRTCRoomId, peerInfo.strRTCUserId)
                    // This return exits connectRoom itself, so reaching it means the provider
                    // existed and the join was requested.
                    return true
                }
            }
        }

        return false
    }

    private fun disconnectRoom(info: LinkRoomInfo?) {
        // Skips the leave only when there is neither a connection nor any remote stream, so a
        // leftover stream alone still causes a leave.
        if (!isRTCConnecting && anchorStreamList.isEmpty()) {
            Logger.info(TAG, "[disconnectRoom] not RTCConnecting")
            return
        }
        Logger.info(TAG, "[disconnectRoom]")
        if (info != null) {
            val peerInfo = info.peerAnchorInfo
            if (peerInfo != null) {
                if (context.isAnchor()) {
                    rtcProvider?.disconnectRoom(0, peerInfo.strRTCRoomId)
                }
            }
        }
    }

    /**
     * Maps status 0, 2, 3 and 1 to the end, inviting, accepting and linking callbacks; a null info
     * or any other status dispatches nothing. For example, if the previous own anchor info was
     * linking and the new status is 0, the RTC room is left first and then onAnchorLinkEnd is
     * sent.
     */
    @MainThread
    private fun dispatchLinkEvent(info: LinkRoomInfo?, lastLinkRoomInfo: LinkRoomInfo?, listeners: List<LinkListener>) {
        when (info?.linkStatus) {
            0 -> {
                // 现在是空闲状态   之前不是空闲状态 -> 连接结束
                if (lastLinkRoomInfo?.mineAnchorInfo?.isLinking() == true) {
                    disconnectRoom(info)
                }
                listeners.forEach {
                    it.onAnchorLinkEnd(info)
                }
            }
            2 -> {
                listeners.forEach {
                    it.onAnchorLinkInviting(info)
                }
            }
            3 -> {
                listeners.forEach {
                    it.onAnchorLinkAccepting(info)
                }
            }
            1 -> {
                listeners.forEach {
                    it.onAnchorLinking(info)
                }
            }
        }
    }

    /**
     * Each incoming-message handler posts to the main thread and forwards the already stored
     * snapshot to one listener callback. State has already been updated by receiveConnectMsg, so
     * listeners can read getLinkInfo.
     */
    private fun handleAnchorAgreeMsg(linkInfo: LinkRoomInfo) {
        Logger.info(TAG, "[handleAnchorAgreeMsg]")
        ThreadHelper.runOnMainThread {
            listeners.forEach {
                it.onReceiveAcceptConnectRequest(linkInfo)
            }
        }
    }

    private fun handleAnchorCancelMsg(linkInfo: LinkRoomInfo) {
        Logger.info(TAG, "[handleAnchorCancelMsg]")
        ThreadHelper.runOnMainThread {
            listeners.forEach {
                it.onReceiveCancelConnectRequest(linkInfo)
            }
        }
    }

    private fun handleAnchorDisConMsg(linkInfo: LinkRoomInfo) {
        Logger.info(TAG, "[handleAnchorDisConMsg]")
        ThreadHelper.runOnMainThread {
            listeners.forEach {
                it.onReceiveDisconnectRequest(linkInfo)
            }
        }
    }

    private fun handleAnchorRefuseMsg(linkInfo: LinkRoomInfo) {
        Logger.info(TAG, "[handleAnchorRefuseMsg]")
        ThreadHelper.runOnMainThread {
            listeners.forEach {
                it.onReceiveRefuseConnectRequest(linkInfo)
            }
        }
    }

    private fun handleAnchorRequestMsg(linkInfo: LinkRoomInfo) {
        Logger.info(TAG, "[handleAnchorRequestMsg]")
        ThreadHelper.runOnMainThread {
            listeners.forEach {
                it.onReceiveConnectRequest(linkInfo)
            }
        }
    }

    private fun handleLinkExceptionMsg(linkInfo: LinkRoomInfo) {
        Logger.info(TAG, "[handleLinkExceptionMsg]")
        ThreadHelper.runOnMainThread {
            listeners.forEach {
                it.onLinkException(linkInfo)
            }
        }
    }

    private fun handleRequestTimeOutMsg(linkInfo: LinkRoomInfo) {
        Logger.info(TAG, "[handleRequestTimeOutMsg]")
        ThreadHelper.runOnMainThread {
            listeners.forEach {
                it.onReceiveConnectTimeOutRequest(linkInfo)
            }
        }
    }

    /**
     * Takes the platform id from showInfo, falling back to 0, unlike the other requests. Failures
     * are only logged: no listener is told and curOperateType is not touched.
     */
    private fun queryLinkInfo(sessionId: String) {
        Logger.info(TAG, "[queryLinkInfo]")
        val req = ConnMikeGetCurStatusReq().apply {
            stParam = GameCenterDefaultReqParam().apply {
                strShowId = context.showId()
                strGameSessionId = sessionId
            }
            emPlatformId = context.showInfo()?.emPlatformId ?: 0
        }
        val disposable = QueryLinkStatusApi().create(req)
            .observeOn(RxSchedulers.mainThreadScheduler)
            .subscribe({
                updateLinkInfo(it.stSessionStatus)
            }, {
                Logger.debug(TAG, "queryCurLinkInfo $it")
            })
        addDisposable(disposable)
    }

    /**
     * A missing or unparsable "data" payload returns true and changes nothing.
     */
    @MainThread
    private fun receiveConnectMsg(imInfo: RoomMsg): Boolean {
        val data = imInfo.mapExtByte?.get("data")
        val session = JsonUtils.fromJson(data, ConnMikeSessionVO::class.java)
        if (session != null) {
            // The snapshot is built relative to the own show id. Stale messages are dropped here,
            // and updateLinkInfo checks again. For example, with a stored seq id of 8, a message
            // with 6 is dropped while one with 8 is accepted.
            val linkInfo = LinkRoomInfo.obtain(session, context.showId())
            // 丢弃比curInfo seq id还要老的数据
            if ((linkInfo.coreInfo?.seqId ?: 0L) < (curLinkRoomInfo?.coreInfo?.seqId ?: 0L)) {
                Logger.debug(TAG, "[receiveConnectMsg] seq is ${linkInfo.coreInfo?.seqId}")
                return true
            }
            // State is updated before the subtype is examined, so even an unknown subtype, which
            // returns false, still updates the session.
            updateLinkInfo(linkInfo)
            when (imInfo.iMsgSubType) {
                1 -> {
                    // 收到邀请
                    handleAnchorRequestMsg(linkInfo)
                }
                5 -> {
                    // 信令异常
                    handleLinkExceptionMsg(linkInfo)
                }
                6 -> {
                    // 主播同意
                    handleAnchorAgreeMsg(linkInfo)
                }
                7 -> {
                    // 主播断开
                    handleAnchorDisConMsg(linkInfo)
                }
                2 -> {
                    // 邀请超时
                    handleRequestTimeOutMsg(linkInfo)
                }
                3 -> {
                    // 主播取消
                    handleAnchorCancelMsg(linkInfo)
                }
                4 -> {
                    // 主播拒绝
                    handleAnchorRefuseMsg(linkInfo)
                }
                else -> return false
            }
        }

        return true
    }

    /**
     * Tells the server the link failed (answer type 3). It neither checks nor sets curOperateType,
     * so it is sent on every call. On failure listeners get operation error 2 without an
     * exception.
     */
    private fun syncLinkException() {
        Logger.info(TAG, "syncLinkException")

        val req = ConnMikeAnswerReq().apply {
            emAnswerType = 3
            strGameSessionId = curLinkRoomInfo?.sessionId
            emPlatformId = context.platformId()
        }
        val disposable = AnswerLinkApi().create(req)
            .observeOn(RxSchedulers.mainThreadScheduler)
            .subscribe({
                updateLinkInfo(it.stCurStatus)
                listeners.forEach {
                    it.onLinkException(curLinkRoomInfo)
                }
            }, {
                Logger.debug(TAG, "refuseLinkRequest $it")
                listeners.forEach {
                    it.onAnchorLinkOperationError(2)
                }
            })
        addDisposable(disposable)
    }

    /**
     * Confirms acceptance (answer type 1) after a successful RTC join and reports success as
     * operation 2. Its guard value 1 is the same one requestLink uses, so either blocks the other
     * while in flight.
     */
    private fun syncLinkSuccess() {
        if (curOperateType == 1) {
            Logger.debug(TAG, "same operation, just return!")
            return
        }
        curOperateType = 1

        val req = ConnMikeAnswerReq().apply {
            emAnswerType = 1
            strGameSessionId = curLinkRoomInfo?.sessionId
            emPlatformId = context.platformId()
        }
        val disposable = AnswerLinkApi().create(req)
            .observeOn(RxSchedulers.mainThreadScheduler)
            .doAfterTerminate { curOperateType = 0 }
            .subscribe({
                updateLinkInfo(it.stCurStatus)
                listeners.forEach {
                    it.onAnchorLinkOperationSuccess(2)
                }
            }, {
                Logger.debug(TAG, "acceptLinkRequest $it")
                listeners.forEach {
                    it.onAnchorLinkOperationError(2)
                }
            })
        addDisposable(disposable)
    }

    /**
     * Null responses are ignored; others are converted relative to the own show id.
     */
    private fun updateLinkInfo(info: ConnMikeSessionVO?) {
        if (info != null) {
            val linkInfo = LinkRoomInfo.obtain(info, context.showId())
            updateLinkInfo(linkInfo)
        }
    }

    @MainThread
    private fun updateLinkInfo(info: LinkRoomInfo?) {
        // Stores the snapshot when its seq id is equal or higher: with a stored seq id of 4,
        // incoming 4 or 5 replaces it while 3 is logged and dropped. The RTC join is requested
        // before listeners are notified, and its result is ignored here.
        ThreadHelper.runOnMainThread {
            // 更新当前状态
            if ((info?.coreInfo?.seqId ?: 0L) >= (curLinkRoomInfo?.coreInfo?.seqId ?: 0L)) {
                Logger.info(TAG, "[updateLinkInfo] $info")
                val lastInfo: LinkRoomInfo? = curLinkRoomInfo
                curLinkRoomInfo = info
                // 连接中启动连接
                if (info?.isLinking() == true) {
                    connectRoom(info)
                }
                // 回调
                dispatchLinkEvent(info, lastInfo, listeners)
            } else {
                Logger.debug(TAG, "[updateLinkInfo] seq id is ${info?.coreInfo?.seqId}")
            }
        }
    }
}
