/*
 * Keeps one current snapshot of an anchor's PK session and drives an RTC connection to the peer
 * anchor from it. Room IM messages, heartbeat-triggered status queries and server responses all
 * feed into updatePKInfo. That method posts through ThreadHelper, drops snapshots with a lower
 * seqId, replaces curPKInfo and, when the session, pkStatus or pkConnStatus changed, fires
 * listener callbacks and connects or disconnects RTC. Most outgoing anchor actions build a
 * request, block repeats through curOperateType, and report success or error to listeners under
 * the same operation code. RTC callbacks keep isRTCConnecting and anchorStreamList in step with
 * the connection, and onCreate and onDestroy add and remove the three subscriptions.
 */
package com.lordaren.rif.business.module.pk

import androidx.annotation.MainThread
import com.lordaren.rif.business.module.gamecenter.model.CandidateListPageInfo
import com.lordaren.rif.business.module.pk.case_.PKAnswerOperation
import com.lordaren.rif.business.module.pk.case_.PKCancelOperation
import com.lordaren.rif.business.module.pk.case_.PKCurStatusQueryByGameOperation
import com.lordaren.rif.business.module.pk.case_.PKCurStatusQueryOperation
import com.lordaren.rif.business.module.pk.case_.PKDisconnectOperation
import com.lordaren.rif.business.module.pk.case_.PKInviteOperation
import com.lordaren.rif.business.module.pk.case_.PKRandomMatchBeginOperation
import com.lordaren.rif.business.module.pk.case_.PKRandomMatchCancelOperation
import com.lordaren.rif.business.module.pk.case_.PKRankListByGameOperation
import com.lordaren.rif.business.module.pk.case_.PKRankListQueryOperation
import com.lordaren.rif.business.module.pk.model.PKConnInfo
import com.lordaren.rif.business.module.pk.model.PKRankList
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
import io.reactivex.Single
import kotlin.math.abs
import proto_game_center_webapp.GameCenterDefaultReqParam
import proto_game_center_webapp.GameCenterHeartBeatRsp
import proto_game_pk_webapp.PKAnswerReq
import proto_game_pk_webapp.PKCancelReq
import proto_game_pk_webapp.PKConnSessionVO
import proto_game_pk_webapp.PKDisConnReq
import proto_game_pk_webapp.PKGetCurStatusReq
import proto_game_pk_webapp.PKGetCurStatusRsp
import proto_game_pk_webapp.PKInviteReq
import proto_game_pk_webapp.PKMatchBeginReq
import proto_game_pk_webapp.PKMatchCancelReq
import proto_game_pk_webapp.PKPagedGetUserRankReq
import proto_game_pk_webapp.PKPagedGetUserRankRsp
import proto_im_webapp.RoomMsg

/**
 * Implements the module, IM, RTC and heartbeat interfaces at once, so all three event sources
 * reach the same instance and share curPKInfo, isRTCConnecting and anchorStreamList.
 */
class PKModule : BaseModule<PKListener, IPKModule>(), IPKModule, IMHandler, RtcListener2,
    HeartbeatListener {

    companion object {
        private const val TAG = "PKModule"
    }

    /**
     * Looked up lazily on first use and may be null; every RTC call below goes through a safe
     * call, so with no provider nothing is connected and connectRoom returns false.
     */
    private val rtcProvider: TRTCProvider? by lazy {
        ProviderManager.getProvider(TRTCProvider::class.java)
    }

    /**
     * Set true only by a successful onConnectRoom and false by a failed connect or a successful
     * disconnect; acceptPKRequest reads it to choose between confirming the link and connecting
     * first.
     */
    private var isRTCConnecting = false

    /**
     * Mirrors onDestroy, which removes the same IM, heartbeat and RTC registrations made here.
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

    override fun onUserVideoAvailable(id: String?, avaliable: Boolean) {
        super.onUserVideoAvailable(id, avaliable)
    }

    /**
     * Tracks which remote users currently have audio, as evidence that a peer stream is live. Null
     * ids are ignored, and the contains check keeps each id at most once, so a single remove
     * clears it. Example: true for "u1" twice leaves one entry, and a later false removes it.
     */
    override fun onUserAudioAvailable(userId: String?, available: Boolean) {
        if (userId == null) return
        if (available) {
            if (!anchorStreamList.contains(userId)) {
                anchorStreamList.add(userId)
            }
        } else {
            anchorStreamList.remove(userId)
        }
    }

    override fun onSendAudioFrame(bs: ByteArray?) {
        super.onSendAudioFrame(bs)
    }

    override fun onPlayAudioFrame(bs: ByteArray?) {
        super.onPlayAudioFrame(bs)
    }

    override fun onAudioFrameReceived(userId: String?) {
    }

    /**
     * Routes by iMsgType. 101 goes to receivePKMsg, whose result says whether a usable session
     * payload was found. 102 applies a status update and always reports the message as handled.
     * Any other type returns false and is left unhandled here.
     */
    override fun handleIM(msg: RoomMsg): Boolean {
        return when (msg.iMsgType) {
            101 -> {
                receivePKMsg(msg)
            }
            102 -> {
                receivePKStatusUpdateMsg(msg)
                true
            }
            else -> false
        }
    }

    /**
     * 当前连麦信息
     */
    private var curPKInfo: PKConnInfo? = null

    /**
     * Only anchors connect. Returns true when it issues a connect, or when it is already connected
     * and the peer's RTC user id is already in anchorStreamList, so repeated running updates don't
     * reconnect. Returns false for a non-anchor, null info, a missing peer or a missing provider;
     * acceptPKRequest treats false as a link failure.
     */
    private fun connectRoom(info: PKConnInfo?): Boolean {
        if (!context.isAnchor()) {
            return false
        }
        if (info == null) return false
        val peerAnchorInfo = info.peerAnchorInfo ?: return false
        // Both conditions are needed: the connection flag alone doesn't prove the peer's stream is
        // present.
        if (isRTCConnecting && anchorStreamList.contains(peerAnchorInfo.strRTCUserId)) {
            Logger.info(TAG, "[connectRoom] is RTCConnecting")
            return true
        }
        Logger.info(
            TAG,
            "[connectRoom] roomId: ${peerAnchorInfo.strRTCRoomId}, userId: ${peerAnchorInfo.strRTCUserId}"
        )
        // Inside run the receiver is the provider, so connectRoom here is the provider's method,
        // not this one. The local room id falls back to an empty string, and the return exits the
        // outer method with true.
        rtcProvider?.run {
            connectRoom(
                0,
                info.anchor?.strRTCRoomId ?: "",
                peerAnchorInfo.strRTCRoomId,
                peerAnchorInfo.strRTCUserId
            )
            return true
        }
        return false
    }

    /**
     * Returns early when there is neither a connection flag nor any remote audio stream. Otherwise
     * it disconnects only when all of these hold: the user is an anchor, this side sent the
     * invite, isPKIdle is true, and there was no link before the PK. The disconnect targets the
     * peer's RTC room id.
     */
    private fun disconnectRoom(info: PKConnInfo?) {
        if (!isRTCConnecting && anchorStreamList.isEmpty()) {
            Logger.info(TAG, "[disconnectRoom] not RTCConnecting")
            return
        }
        if (context.isAnchor() &&
            info != null &&
            info.isInviteSide &&
            info.isPKIdle() &&
            !info.isLinkBeforePK
        ) {
            Logger.info(TAG, "[disconnectRoom]")
            info.peerAnchorInfo?.let {
                rtcProvider?.disconnectRoom(0, it.strRTCRoomId)
            }
        }
    }

    /**
     * Remote user ids with audio available, filled by onUserAudioAvailable and read by connectRoom
     * and disconnectRoom.
     */
    private val anchorStreamList = arrayListOf<String>()

    override fun getPKInfo(): PKConnInfo? {
        return curPKInfo
    }

    /**
     * getPKInfoFromIM both parses the payload and applies it through updatePKInfo, and only then
     * is the sub type dispatched. Returns true whenever a non-stale payload was parsed, even for
     * sub types not listed, and false when parsing gives null or the seqId is below curPKInfo's.
     * Sub type 10 parses the same message again through receivePKStatusUpdateMsg.
     */
    @MainThread
    private fun receivePKMsg(imInfo: RoomMsg): Boolean {
        val pkInfo = getPKInfoFromIM(imInfo)
        val type = imInfo.iMsgSubType
        if (pkInfo != null) {
            when (type) {
                1 -> {
                    handleAnchorRequestMsg(pkInfo)
                }
                2 -> {
                    handleRequestTimeOutMsg(pkInfo)
                }
                3 -> {
                    handleAnchorCancelMsg(pkInfo)
                }
                4 -> {
                    handleAnchorRefuseMsg(pkInfo)
                }
                5 -> {
                    handlePKExceptionMsg(pkInfo)
                }
                6 -> {
                    handleAnchorAgreeMsg(pkInfo)
                }
                7 -> {
                    handleAnchorDisConMsg(pkInfo)
                }
                10 -> {
                    receivePKStatusUpdateMsg(imInfo)
                }
            }
            return true
        }
        return false
    }

    /**
     * The handlers below each log, post to ThreadHelper and notify every listener. These first
     * four drop the event for non-anchors inside the posted block, so the role is checked when the
     * block runs.
     */
    private fun handleRequestTimeOutMsg(info: PKConnInfo) {
        Logger.info(TAG, "[handleRequestTimeOutMsg]")
        ThreadHelper.post {
            if (!context.isAnchor()) {
                return@post
            }
            listeners.forEach { it.onReceiveConnectTimeOutRequest(info) }
        }
    }

    private fun handleAnchorRequestMsg(info: PKConnInfo) {
        Logger.info(TAG, "[handleAnchorRequestMsg]")
        ThreadHelper.post {
            if (!context.isAnchor()) {
                return@post
            }
            listeners.forEach { it.onReceiveConnectRequest(info) }
        }
    }

    private fun handleAnchorRefuseMsg(info: PKConnInfo) {
        Logger.info(TAG, "[handleAnchorRefuseMsg]")
        ThreadHelper.post {
            if (!context.isAnchor()) {
                return@post
            }
            listeners.forEach { it.onReceiveRefuseConnectRequest(info) }
        }
    }

    private fun handleAnchorCancelMsg(info: PKConnInfo) {
        Logger.info(TAG, "[handleAnchorCancelMsg]")
        ThreadHelper.post {
            if (!context.isAnchor()) {
                return@post
            }
            listeners.forEach { it.onReceiveCancelConnectRequest(info) }
        }
    }

    /**
     * Disconnect, agree and exception notices reach listeners whatever the user's role.
     */
    private fun handleAnchorDisConMsg(info: PKConnInfo) {
        Logger.info(TAG, "[handleAnchorDisConMsg]")
        ThreadHelper.post {
            listeners.forEach { it.onReceiveDisconnectRequest(info) }
        }
    }

    /**
     * Each listener gets the accept callback and then the PK-start callback for the same info, in
     * that order.
     */
    private fun handleAnchorAgreeMsg(info: PKConnInfo) {
        Logger.info(TAG, "[handleAnchorAgreeMsg]")
        ThreadHelper.post {
            listeners.forEach {
                it.onReceiveAcceptConnectRequest(info)
                it.onAnchorPKStart(info)
            }
        }
    }

    private fun handlePKExceptionMsg(info: PKConnInfo) {
        Logger.info(TAG, "[handlePKExceptionMsg]")
        ThreadHelper.post {
            listeners.forEach { it.onPKException(info) }
        }
    }

    /**
     * If RTC is already connected, it only confirms the answer to the server through
     * syncLinkSuccess. Otherwise it starts connecting, and onConnectRoom later calls
     * syncLinkSuccess(false) on success when pkConnStatus is 3. If the connect can't even start,
     * the failure goes to the server through syncLinkException. isConnect is used only in the
     * first branch.
     */
    override fun acceptPKRequest(isConnect: Boolean) {
        Logger.info(TAG, "acceptPKRequest， isConnect: $isConnect")
        if (isRTCConnecting) {
            syncLinkSuccess(isConnect)
        } else {
            val success = connectRoom(curPKInfo)
            if (!success) {
                syncLinkException()
            }
        }
    }

    /**
     * Code of the request in flight, or 0 when none. Each guarded action sets its code before
     * sending and resets it to 0 in doFinally, so a second call with the same code while one is
     * pending returns at once. A different code is not blocked and overwrites the value. The same
     * code is passed to onAnchorPKOperationSuccess and onAnchorPKOperationError; for example, two
     * quick refuse calls send one PKAnswerReq, reported as 4.
     */
    private var curOperateType: Int = 0
    /**
     * Sends answer type 2 for the current session; an absent session gives an empty id, and absent
     * show info gives platform 0. On success the returned status is queued through updatePKInfo,
     * and listeners get success code 4.
     */
    override fun refusePKRequest(isConnect: Boolean) {
        Logger.info(TAG, "refusePKRequest")
        if (curOperateType == 4) {
            Logger.debug(TAG, "same operation, just return!")
            return
        }
        curOperateType = 4
        val req = PKAnswerReq()
        req.emAnswerType = 2
        req.strGameSessionId = curPKInfo?.sessionId ?: ""
        req.emPlatformId = context.showInfo()?.emPlatformId ?: 0
        req.bHasPreConnMike = isConnect
        // doFinally runs after either outcome, so the guard is cleared on error too. The
        // subscription goes to addDisposable with the module's other subscriptions.
        val disposable = PKAnswerOperation()
            .create(req)
            .observeOn(RxSchedulers.mainThreadScheduler)
            .doFinally {
                curOperateType = 0
            }.subscribe({ rsp ->
                Logger.info(TAG, "refusePKRequest suc.")
                updatePKInfo(rsp.stCurStatus)
                listeners.forEach { it.onAnchorPKOperationSuccess(4) }
            }, { err ->
                Logger.debug(TAG, "refusePKRequest $err")
                listeners.forEach {
                    it.onAnchorPKOperationError(
                        4,
                        err
                    )
                }
            })
        addDisposable(disposable)
    }

    /**
     * Same flow as refusing, under code 2, with a PKCancelReq that carries only the session id and
     * platform.
     */
    override fun cancelPKRequest() {
        Logger.info(TAG, "cancelPKRequest")
        if (curOperateType == 2) {
            Logger.debug(TAG, "same operation, just return!")
            return
        }
        curOperateType = 2
        val req = PKCancelReq()
        req.strGameSessionId = curPKInfo?.sessionId ?: ""
        req.emPlatformId = context.showInfo()?.emPlatformId ?: 0
        val disposable = PKCancelOperation()
            .create(req)
            .observeOn(RxSchedulers.mainThreadScheduler)
            .doFinally {
                curOperateType = 0
            }.subscribe({ rsp ->
                updatePKInfo(rsp.stCurStatus)
                listeners.forEach { it.onAnchorPKOperationSuccess(2) }
            }, { err ->
                Logger.debug(TAG, "cancelPKRequest $err")
                listeners.forEach {
                    it.onAnchorPKOperationError(
                        2,
                        err
                    )
                }
            })
        addDisposable(disposable)
    }

    /**
     * Code 5. The RTC room is left only after the server succeeds and only when disconnectRtc is
     * true, and disconnectRoom still applies its own checks. Unlike the other actions, the
     * response status is not applied to curPKInfo here.
     */
    override fun disconnectPKRequest(disconnectRtc: Boolean) {
        Logger.info(TAG, "disConnectPKRequest")
        if (curOperateType == 5) {
            Logger.debug(TAG, "same operation, just return!")
            return
        }
        curOperateType = 5
        val req = PKDisConnReq()
        req.strGameSessionId = curPKInfo?.sessionId ?: ""
        req.emPlatformId = context.showInfo()?.emPlatformId ?: 0
        val disposable = PKDisconnectOperation()
            .create(req)
            .observeOn(RxSchedulers.mainThreadScheduler)
            .doFinally {
                curOperateType = 0
            }.subscribe({ rsp ->
                if (disconnectRtc) {
                    disconnectRoom(curPKInfo)
                }
                listeners.forEach { it.onAnchorPKOperationSuccess(5) }
            }, { err ->
                Logger.debug(TAG, "disConnectPKRequest $err")
                listeners.forEach {
                    it.onAnchorPKOperationError(
                        5,
                        err
                    )
                }
            })
        addDisposable(disposable)
    }

    /**
     * Leaves the RTC room without contacting the server, subject to the checks in disconnectRoom.
     */
    override fun disconnectRTCRoom() {
        disconnectRoom(curPKInfo)
    }

    /**
     * 主动邀请好友PK
     */
    override fun requestFriendPK(peerShowId: String, isConnect: Boolean) {
        // Invites the anchor with peerShowId under code 1, with isConnect sent as bHasPreConnMike;
        // the response status is then applied through updatePKInfo.
        Logger.info(TAG, "requestFriendPK peerShowId: $peerShowId")
        if (curOperateType == 1) {
            Logger.debug(TAG, "same operation, just return!")
            return
        }
        curOperateType = 1
        val req = PKInviteReq()
        req.strMyShowID = context.showId()
        req.strPeerShowID = peerShowId
        req.emPlatformId = context.showInfo()?.emPlatformId ?: 0
        req.bHasPreConnMike = isConnect
        val disposable = PKInviteOperation()
            .create(req)
            .observeOn(RxSchedulers.mainThreadScheduler)
            .doFinally {
                curOperateType = 0
            }.subscribe({ rsp ->
                updatePKInfo(rsp.stCurStatus)
                listeners.forEach { it.onAnchorPKOperationSuccess(1) }
            }, { err ->
                Logger.debug(TAG, "requestFriendPK $err")
                listeners.forEach {
                    it.onAnchorPKOperationError(
                        1,
                        err
                    )
                }
            })
        addDisposable(disposable)
    }

    /**
     * 随机PK
     */
    override fun requestRandomPK() {
        // Starts a random match under code 11; the request carries only this anchor's show id and
        // platform, with no session id.
        Logger.info(TAG, "requestRandomPK")
        if (curOperateType == 11) {
            Logger.debug(TAG, "same operation, just return!")
            return
        }
        curOperateType = 11
        val req = PKMatchBeginReq()
        req.strMyShowID = context.showId()
        req.emPlatformId = context.showInfo()?.emPlatformId ?: 0
        val disposable = PKRandomMatchBeginOperation()
            .create(req)
            .observeOn(RxSchedulers.mainThreadScheduler)
            .doFinally {
                curOperateType = 0
            }.subscribe({ rsp ->
                updatePKInfo(rsp.stCurStatus)
                listeners.forEach { it.onAnchorPKOperationSuccess(11) }
            }, { err ->
                Logger.debug(TAG, "requestRandomPK $err")
                listeners.forEach {
                    it.onAnchorPKOperationError(
                        11, err
                    )
                }
            })
        addDisposable(disposable)
    }

    /**
     * 取消随机PK
     */
    override fun cancelRandomPKRequest() {
        // Cancels the match for the current session id under code 12; the response status is
        // applied as with the other actions.
        Logger.info(TAG, "cancelRandomPKRequest")
        if (curOperateType == 12) {
            Logger.debug(TAG, "same operation, just return!")
            return
        }
        curOperateType = 12
        val req = PKMatchCancelReq()
        req.strGameSessionId = curPKInfo?.sessionId ?: ""
        req.emPlatformId = context.showInfo()?.emPlatformId ?: 0
        val disposable = PKRandomMatchCancelOperation()
            .create(req)
            .observeOn(RxSchedulers.mainThreadScheduler)
            .doFinally {
                curOperateType = 0
            }.subscribe({ rsp ->
                updatePKInfo(rsp.stCurStatus)
                listeners.forEach { it.onAnchorPKOperationSuccess(12) }
            }, { err ->
                Logger.debug(TAG, "cancelRandomPKRequest $err")
                listeners.forEach {
                    it.onAnchorPKOperationError(
                        12, err
                    )
                }
            })
        addDisposable(disposable)
    }

    /**
     * 连麦异常：同步连麦状态
     */
    private fun syncLinkException() {
        // Reports a failed link as answer type 3. Unlike the other requests it doesn't check
        // curOperateType first. On success it only applies the returned status and notifies no
        // listener.
        Logger.info(TAG, "syncLinkException")
        val req = PKAnswerReq()
        req.emAnswerType = 3
        req.strGameSessionId = curPKInfo?.sessionId ?: ""
        req.emPlatformId = context.showInfo()?.emPlatformId ?: 0
        // Errors are reported under an operation code chosen from pkType: 1 gives 3, 2 gives 13,
        // and anything else gives 0. Example: pkType 2 reports code 13, a value never stored in
        // curOperateType here.
        val operationType = when (curPKInfo?.pkType) {
            1 -> {
                3
            }
            2 -> {
                13
            }
            else -> {
                0
            }
        }
        val disposable = PKAnswerOperation()
            .create(req)
            .observeOn(RxSchedulers.mainThreadScheduler)
            .doFinally {
                curOperateType = 0
            }.subscribe({ rsp ->
                updatePKInfo(rsp.stCurStatus)
            }, { err ->
                Logger.debug(TAG, "syncLinkException $err")
                listeners.forEach {
                    it.onAnchorPKOperationError(operationType, err)
                }
            })
        addDisposable(disposable)
    }

    /**
     * 同步连麦状态
     */
    private fun syncLinkSuccess(isConnect: Boolean) {
        // Confirms a successful link as answer type 1 under code 3. It is reached from
        // acceptPKRequest when already connected, and from onConnectRoom after a successful
        // connect while pkConnStatus is 3.
        Logger.info(TAG, "syncLinkSuccess")
        if (curOperateType == 3) {
            Logger.debug(TAG, "same operation, just return!")
            return
        }
        curOperateType = 3
        val req = PKAnswerReq()
        req.bHasPreConnMike = isConnect
        req.emAnswerType = 1
        req.strGameSessionId = curPKInfo?.sessionId ?: ""
        req.emPlatformId = context.showInfo()?.emPlatformId ?: 0
        val disposable = PKAnswerOperation()
            .create(req)
            .observeOn(RxSchedulers.mainThreadScheduler)
            .doFinally {
                curOperateType = 0
            }.subscribe({ rsp ->
                updatePKInfo(rsp.stCurStatus)
                listeners.forEach {
                    it.onAnchorPKOperationSuccess(3)
                }
            }, { err ->
                Logger.debug(TAG, "syncLinkSuccess $err")
                listeners.forEach {
                    it.onAnchorPKOperationError(
                        3,
                        err
                    )
                }
            })
        addDisposable(disposable)
    }

    /**
     * Returns a Single that already observes on the main scheduler and maps the response to
     * PKRankList. It neither subscribes nor registers a disposable, so the caller owns the
     * subscription. An anchorId that doesn't parse as Long, such as "12a", gives Single.error
     * without building an operation. gameType 4 uses the by-game operation; every other value uses
     * the generic query.
     */
    override fun requestRankList(
        anchorId: String,
        pageInfo: CandidateListPageInfo?,
        gameType: Int
    ): Single<PKRankList>? {
        Logger.info(TAG, "[requestRankList] ")
        val req = PKPagedGetUserRankReq()
        try {
            req.lAnchorId = anchorId.toLong()
        } catch (e: NumberFormatException) {
            Logger.debug(TAG, "[requestRankList] lAnchorId")
            return Single.error(Throwable("NumberFormatException"))
        }
        req.strGameSessionId = curPKInfo?.sessionId ?: ""
        req.emPlatformId = context.showInfo()?.emPlatformId ?: 0
        val single: Single<PKPagedGetUserRankRsp> =
            when (gameType) {
                4 -> {
                    PKRankListByGameOperation()
                        .create(req)
                        .observeOn(RxSchedulers.mainThreadScheduler)
                }
                else -> {
                    PKRankListQueryOperation()
                        .create(req)
                        .observeOn(RxSchedulers.mainThreadScheduler)
                }
            }
        return single.map { PKRankList.obtain(it) }
    }

    /**
     * Reads the "data" entry of mapExtByte as JSON and applies it with source tag 1. A parse
     * result of null does nothing.
     */
    private fun receivePKStatusUpdateMsg(imInfo: RoomMsg) {
        val data = imInfo.mapExtByte?.get("data")
        val sessionInfo: PKConnSessionVO? = JsonUtils.fromJson(data, PKConnSessionVO::class.java)
        sessionInfo?.let {
            val pkConnSessionInfo = PKConnInfo.obtain(it, context.anchorUid())
            val curSeq = pkConnSessionInfo.coreInfo?.seqId ?: 0L
            val oldSeq = curPKInfo?.coreInfo?.seqId ?: 0L
            // Only a strictly lower seqId is dropped, and a missing seqId counts as 0. Example:
            // current 7 and incoming 7 passes; incoming 6 is dropped.
            if (curSeq < oldSeq) {
                Logger.debug(TAG, "[receivePKStatusUpdateMsg] seq id is ${pkConnSessionInfo.coreInfo?.seqId}")
                return
            }
            pkConnSessionInfo.let { info ->
                updatePKInfo(info, 1)
            }
        }
    }

    /**
     * Same parse and seq check as receivePKStatusUpdateMsg, but it tags the source as 4 and
     * returns the info so receivePKMsg can route it. This check reads curPKInfo at call time,
     * while the replacement happens in a posted block, so updatePKInfo checks again there.
     */
    private fun getPKInfoFromIM(imInfo: RoomMsg): PKConnInfo? {
        val data = imInfo.mapExtByte?.get("data")
        val sessionInfo: PKConnSessionVO? = JsonUtils.fromJson(data, PKConnSessionVO::class.java)
        sessionInfo?.let {
            val pkConnSessionInfo = PKConnInfo.obtain(it, context.anchorUid())
            val curSeq = pkConnSessionInfo.coreInfo?.seqId ?: 0L
            val oldSeq = curPKInfo?.coreInfo?.seqId ?: 0L
            if (curSeq < oldSeq) {
                Logger.debug(TAG, "[getPKInfoFromIM] seq id is ${pkConnSessionInfo.coreInfo?.seqId}")
                return null
            }
            pkConnSessionInfo.let { info ->
                updatePKInfo(info, 4)
            }
            return pkConnSessionInfo
        }
        return null
    }

    /**
     * Wraps a server status for this anchor and applies it with source tag 2; a null status is
     * ignored.
     */
    private fun updatePKInfo(info: PKConnSessionVO?) {
        info?.let {
            val pkConnSessionInfo = PKConnInfo.obtain(it, context.anchorUid())
            pkConnSessionInfo.let { info ->
                updatePKInfo(info, 2)
            }
        }
    }

    /**
     * 更新PK信息
     */
    private fun updatePKInfo(info: PKConnInfo, from: Int) {
        // The only place that assigns curPKInfo. from only labels the log: 1 for status IM, 2 for
        // a response, 3 for a query and 4 for PK IM. The seq comparison is repeated inside the
        // posted block because several updates may be queued, and an equal seqId still replaces
        // the snapshot.
        Logger.info(TAG, "[updatePKInfo] from:$from, $info ")
        ThreadHelper.post {
            val curSeqId = info.coreInfo?.seqId ?: 0L
            val oldSeqId = curPKInfo?.coreInfo?.seqId ?: 0L
            if (curSeqId >= oldSeqId) {
                val lastInfo = curPKInfo
                curPKInfo = info
                // Listener events and the RTC connect or disconnect happen only when session id,
                // pkStatus or pkConnStatus changed. A newer snapshot with the same three values
                // only replaces curPKInfo and may still trigger time and progress updates; for
                // example, seq 5 to 6 with only scores changed skips dispatchPKEvent but can reach
                // updatePKProgress.
                if (lastInfo?.sessionId != info.sessionId ||
                    lastInfo?.pkStatus != info.pkStatus ||
                    lastInfo?.pkConnStatus != info.pkConnStatus
                ) {
                    Logger.info(TAG, "[updatePKInfo] $info")
                    listeners.forEach {
                        dispatchPKEvent(info, lastInfo, it)
                    }
                    // A running PK keeps RTC connected, and connectRoom returns early when already
                    // linked to this peer. Any other state asks disconnectRoom, which only acts
                    // for the inviting anchor with no earlier link.
                    if (info.isPKRunning()) {
                        connectRoom(info)
                    } else {
                        disconnectRoom(info)
                    }
                }
                // Both helpers compare against the snapshot that was current before this update.
                updatePKTime(info, lastInfo)
                updatePKProgress(info, lastInfo)
            } else {
                Logger.debug(TAG, "[updatePKInfo] seq id is ${info.coreInfo?.seqId}, ${curPKInfo?.coreInfo?.gameType}")
            }
        }
    }

    /**
     * Maps pkStatus to at most one callback: 2, 3 or 4 to running, 5 to punish, 8 to idle, and 0
     * to the connection phase. 6 or 7 becomes end when the previous status was 3 or 4, and idle
     * otherwise. 1 and unlisted values send nothing. Example: previous 4 and now 7 gives
     * onAnchorPKEnd; with no previous snapshot, as in an addListener replay, 7 gives idle.
     */
    private fun dispatchPKEvent(
        info: PKConnInfo,
        lastInfo: PKConnInfo?,
        listener: PKListener
    ) {
        when (info.pkStatus) {
            2, 3, 4 -> {
                listener.onAnchorPKRunning(info)
            }
            5 -> {
                listener.onAnchorPKPunish(info)
            }
            1 -> {
            }
            7, 6 -> {
                when (lastInfo?.pkStatus) {
                    3, 4 -> {
                        listener.onAnchorPKEnd(info)
                    }
                    else -> {
                        listener.onAnchorPKIdle(info)
                    }
                }
            }
            8 -> {
                listener.onAnchorPKIdle(info)
            }
            0 -> {
                // The flag is true when the status has just become 0 or there is no previous
                // snapshot, so the connection event is sent even if the session and pkConnStatus
                // look unchanged.
                dispatchPKConnEvent(
                    info,
                    lastInfo,
                    listener,
                    lastInfo?.pkStatus != info.pkStatus
                )
            }
            else -> {
            }
        }
    }

    /**
     * Skips when the session and pkConnStatus are both unchanged and the call isn't forced. 2 or 4
     * sends inviting and 3 sends accepting, both only for anchors; 0 sends idle to anyone; other
     * values send nothing.
     */
    private fun dispatchPKConnEvent(
        info: PKConnInfo,
        lastInfo: PKConnInfo?,
        listener: PKListener,
        forceUpdate: Boolean
    ) {
        if (lastInfo?.sessionId == info.sessionId &&
            info.pkConnStatus == lastInfo?.pkConnStatus &&
            !forceUpdate) {
            return
        }
        when (info.pkConnStatus) {
            2, 4 -> {
                if (!context.isAnchor()) {
                    return
                }
                listener.onAnchorInviting(info)
            }
            3 -> {
                if (!context.isAnchor()) {
                    return
                }
                listener.onAnchorAccepting(info)
            }
            0 -> {
                listener.onAnchorPKIdle(info)
            }
        }
    }

    /**
     * Runs only for status 3 or 5, and only when the seqId is strictly greater than the previous
     * one and either anchor's score differs. Example: seq 8 to 9 with this anchor's score 100 to
     * 120 notifies; seq 9 to 9 does not, even if scores differ.
     */
    private fun updatePKProgress(info: PKConnInfo, lastInfo: PKConnInfo?) {
        if (info.pkStatus != 3 &&
            info.pkStatus != 5) {
            return
        }
        val curSeqId = info.coreInfo?.seqId ?: 0L
        val oldSeqId = lastInfo?.coreInfo?.seqId ?: 0L
        if (curSeqId > oldSeqId) {
            if (info.mineAnchorInfo?.score == lastInfo?.mineAnchorInfo?.score &&
                info.peerAnchorInfo?.score == lastInfo?.peerAnchorInfo?.score) {
                return
            }
            listeners.forEach {
                it.onPKProgressUpdate(info)
            }
        }
    }

    /**
     * For status 3 or 5, notifies whenever pkLeftTime differs from the previous snapshot's; the
     * abs test is just an inequality. With no previous snapshot the baseline is 0, so any non-zero
     * time is reported. Example: 30 after 31 sends onPKTimeUpdate(30).
     */
    private fun updatePKTime(info: PKConnInfo, lastInfo: PKConnInfo?) {
        if (info.pkStatus != 3 &&
            info.pkStatus != 5) {
            return
        }
        val curTime = info.pkLeftTime
        if (abs(curTime - (lastInfo?.pkLeftTime ?: 0L)) > 0) {
            listeners.forEach {
                it.onPKTimeUpdate(curTime)
            }
        }
    }

    /**
     * Uses the heartbeat to catch up on missed updates. Each game entry of type 2 or 4 whose
     * lSeqId is above curPKInfo's seqId triggers a full status query. Example: current 10 and
     * heartbeat 12 queries; heartbeat 10 does nothing. Several entries can each start a query.
     */
    override fun onHeartbeatUpdated(identity: Int, heartbeatRsp: GameCenterHeartBeatRsp) {
        ThreadHelper.post {
            heartbeatRsp.vecGameVOs?.let { list ->
                list.forEach { vo ->
                    when (vo.emGameType) {
                        2, 4 -> {
                            if (vo.lSeqId > (curPKInfo?.coreInfo?.seqId ?: 0L)) {
                                Logger.info(TAG, "[onHeartbeatUpdated] seq id ${vo.lSeqId}")
                                queryPKInfo(vo.strGameSessionId, vo.emGameType)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the request from show id, session id and platform. Type 4 uses the by-game operation
     * and any other type the generic one. The result goes through updatePKInfo with tag 3, where
     * the seq check runs again; errors are only logged. There is no curOperateType guard here.
     */
    private fun queryPKInfo(sessionId: String, pkType: Int) {
        Logger.info(TAG, "[queryPKInfo] type:$pkType")
        val req = PKGetCurStatusReq()
        req.stParam = GameCenterDefaultReqParam()
        req.stParam.strShowId = context.showId()
        req.stParam.strGameSessionId = sessionId
        req.emPlatformId = context.showInfo()?.emPlatformId ?: 0
        val single: Single<PKGetCurStatusRsp> =
            when (pkType) {
                4 -> {
                    PKCurStatusQueryByGameOperation().create(req)
                }
                else -> {
                    PKCurStatusQueryOperation().create(req)
                }
            }

        val disposable = single
            .observeOn(RxSchedulers.mainThreadScheduler)
            .subscribe({ rsp ->
                Logger.verbose(TAG, "[queryPKInfo] suc")
                rsp?.let {
                    val info = PKConnInfo.obtain(it, context.anchorUid())
                    info?.apply {
                        updatePKInfo(this, 3)
                    }
                }
            }, { err ->
                Logger.debug(TAG, "[queryPKInfo] err: $err")
            })
        addDisposable(disposable)
    }

    override fun onRoomClosed(t: Throwable) {
        super.onRoomClosed(t)
    }

    /**
     * Only anchors react. On success it sets the connection flag, confirms the link to the server
     * when pkConnStatus is 3, and calls enableAEC with true on the local room. On failure it
     * clears the flag and reports syncLinkException when pkConnStatus is 3.
     */
    override fun onConnectRoom(retCode: Int, peerUserId: String) {
        Logger.info(TAG, "[onConnectRoom] code: $retCode")
        if (!context.isAnchor()) {
            return
        }
        if (retCode == 0) {
            isRTCConnecting = true
            if (curPKInfo?.pkConnStatus == 3) {
                syncLinkSuccess(false)
            }
            rtcProvider?.run {
                curPKInfo?.mineRoomId?.let {
                    enableAEC(0, it, true)
                }
            }
        } else {
            isRTCConnecting = false
            if (curPKInfo?.pkConnStatus == 3) {
                syncLinkException()
            }
        }
    }

    /**
     * Only anchors react, and only a zero retCode clears the connection flag and calls enableAEC
     * with false on the local room; other codes leave the flag as it was.
     */
    override fun onDisconnectRoom(retCode: Int) {
        super.onDisconnectRoom(retCode)
        Logger.info(TAG, "[onConnectRoom] code: $retCode")
        if (!context.isAnchor()) {
            return
        }
        if (retCode == 0) {
            isRTCConnecting = false
            rtcProvider?.run {
                curPKInfo?.mineRoomId?.let {
                    enableAEC(0, it, false)
                }
            }
        }
    }

    /**
     * After registering, it replays the current state to the new listener only, by posting
     * dispatchPKEvent with no previous snapshot. Idle sessions are not replayed. Because there is
     * no previous snapshot, status 6 or 7 replays as idle and status 0 forces the connection
     * event.
     */
    override fun addListener(listener: PKListener) {
        super.addListener(listener)
        ThreadHelper.post {
            curPKInfo?.let {
                if (!it.isPKIdle()) {
                    dispatchPKEvent(it, null, listener)
                }
            }
        }
    }
}
