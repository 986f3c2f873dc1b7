/*
 * Sits between the PK, link and game-center modules and the screens. It registers itself as a
 * PKListener in onCreate and unregisters in onCleared, turning each PK callback into posts on
 * LiveData channels for dialogs, toasts, bottom-bar icons, progress and rank lists. User actions
 * flow the other way into the PK module, often with a flag taken from whether the link module
 * reports an active link. PK state is read from pkModule on each call rather than kept here. A
 * shared TimeoutHandler has its two invite timeouts cancelled when a PK ends, goes idle or starts
 * running, and when the view model is cleared.
 */
package com.lordaren.rif.business.viewmodel.pk

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.pk.handler.TimeoutHandler
import com.lordaren.rif.business.module.gamecenter.IGameCenterModule
import com.lordaren.rif.business.module.gamecenter.model.CandidateListPageInfo
import com.lordaren.rif.business.module.gamecenter.model.GameCenterCandidateList
import com.lordaren.rif.business.module.gamecenter.model.GameCenterSwitchStatus
import com.lordaren.rif.business.module.link.ILinkModule
import com.lordaren.rif.business.module.pk.IPKModule
import com.lordaren.rif.business.module.pk.PKListener
import com.lordaren.rif.business.module.pk.model.PKConnInfo
import com.lordaren.rif.business.module.pk.model.PKRankList
import com.lordaren.rif.business.viewmodel.pk.model.PKOperationWrapper
import com.lordaren.rif.business.viewmodel.pk.model.PKProgressModel
import com.lordaren.rif.business.viewmodel.pk.model.PKRankDialogVisibilityModel
import com.lordaren.rif.business.viewmodel.pk.model.PKToastModel
import com.lordaren.rif.framework.core.data.VMContext
import com.lordaren.rif.framework.core.statistics.StatisticsReporter
import com.lordaren.rif.framework.viewmodel.BaseViewModel
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.network.NetworkError
import com.lordaren.rif.service.statistics.builder.EventBuilder
import io.reactivex.Single
import kotlin.Pair

/**
 * Outputs are mostly sent with postValue, so observers see them on the main thread, and several
 * quick posts to one channel can collapse into the last value. showPKDialog is the exception: it
 * sets friendPKDialogLiveData.value directly, which LiveData only allows on the main thread.
 */
class PKViewModel(context: VMContext): BaseViewModel(context),
    PKListener {

    /**
     * PK 弹窗控制
     * 首字段：0-打开PK列表 1-关闭PK列表 2-打开PK连接弹窗 3-关闭PK连接弹窗 4-关闭PK弹窗
     * 第二字段，PKInfo：当首字段为2时有值
     */
    val pkDialogLiveData by lazy { MutableLiveData<Pair<Int, PKConnInfo?>>() }
    /**
     * Written only by showPKRankDialog, which forwards the model unchanged.
     */
    val pkRankDialogLiveData by lazy { MutableLiveData<PKRankDialogVisibilityModel>() }

    /**
     * 连麦中的好友PK弹窗
     * true-主动打开, false-收到好友PK请求
     */
    val friendPKDialogLiveData by lazy { MutableLiveData<Boolean>() }

    /**
     * 好友PK超时或失败后的重试弹窗
     * 首字段为提示文案资源 id，PKInfo 为需要重试的pkInfo
     */
    val friendPKRetryDialogLiveData by lazy { MutableLiveData<Pair<Int, PKConnInfo>>() }

    /**
     * 随机PK失败弹窗，Boolean 固定为 true;
     */
    val randomPKFailDialogLiveData by lazy { MutableLiveData<Boolean>() }

    /**
     * 对端拒绝PK时的主播变更弹窗，Boolean 固定为 true;
     */
    val anchorChangeDialogLiveData by lazy { MutableLiveData<Boolean>() }

    /**
     * 对端挂断后的再玩一次弹窗
     * 内容为对端主播 showId
     */
    val playAgainDialogLiveData by lazy { MutableLiveData<String>() }

    /**
     * PK连线状态发生变更，需要在底部操作栏对PK操作内容进行变更
     */
    val bottomStatusUpdatedLiveData by lazy { MutableLiveData<PKOperationWrapper>() }

    /**
     * PK 提示
     */
    val pkToastLiveData by lazy { MutableLiveData<PKToastModel>() }

    /**
     * PK 进度更新回调
     */
    val progressUpdateLiveData by lazy { MutableLiveData<PKProgressModel?>() }

    /**
     * 返回第一个参数表示本次请求是请求的己方（true）还是敌方（false）的排行榜
     * 第二个参数是 rankList 本身结构
     */
    val rankListLiveData by lazy { MutableLiveData<Pair<Boolean, PKRankList?>>() }

    /**
     * 主播PK禁用提示
     */
    private val forbiddenTipsLiveData by lazy { MutableLiveData<String>() }
    /**
     * Read-only view for observers; showPKDialog is the only writer of the backing field.
     */
    val forbiddenTips: LiveData<String> by lazy { forbiddenTipsLiveData }

    /**
     * Every use of these three module references goes through ?., so when a module is unavailable,
     * actions do nothing and query methods return null.
     */
    private val pkModule by this.context.modules(IPKModule::class.java)
    private val linkModule by this.context.modules(ILinkModule::class.java)
    private val gameCenterModule by this.context.modules(IGameCenterModule::class.java)
    /**
     * Created lazily, and the same instance is returned by getTimerHandler.
     */
    private val mTimeOutHandler by lazy { TimeoutHandler() }

    /**
     * Clears only the MATCH_INVITE and FRIEND_INVITE timeouts; any other timeout type on the
     * shared handler keeps running.
     */
    private fun cancelTimeOutHandler() {
        mTimeOutHandler.cancelTimeout(TimeoutHandler.Type.MATCH_INVITE)
        mTimeOutHandler.cancelTimeout(TimeoutHandler.Type.FRIEND_INVITE)
    }

    /**
     * Code 3 in the pkDialogLiveData convention.
     */
    private fun dismissPKConnDialog() {
        pkDialogLiveData.postValue(Pair(3, null))
    }

    /**
     * Code 1 in the pkDialogLiveData convention.
     */
    private fun dismissPKListDialog() {
        pkDialogLiveData.postValue(Pair(1, null))
    }

    /**
     * The first matching branch wins, so a pkStatus of 6 or 8 forces icon 0 whatever pkConnStatus
     * holds. Otherwise pkConnStatus 2 or 4 gives 2, 3 gives 1, 1 gives 3, and anything else gives
     * 0. For example, pkStatus 0 with pkConnStatus 3 yields 1, while pkStatus 8 with pkConnStatus
     * 3 yields 0.
     */
    private fun updateBottomIcon(pkInfo: PKConnInfo) {
        // 主播PK发起按钮显示
        val operationIcon: Int = when {
            pkInfo.pkStatus == 6 || pkInfo.pkStatus == 8 -> {
                0
            }
            pkInfo.pkConnStatus == 2 || pkInfo.pkConnStatus == 4 -> {
                2
            }
            pkInfo.pkConnStatus == 3 -> {
                1
            }
            pkInfo.pkConnStatus == 1 -> {
                3
            }
            else -> 0
        }
        // A random PK gets an empty logo; any other PK shows the peer's logo.
        val logo: String = if (pkInfo.isRandomPK()) "" else pkInfo.peerLogo
        bottomStatusUpdatedLiveData.postValue(PKOperationWrapper(operationIcon, logo))
    }

    /**
     * 点击同意PK请求
     */
    fun acceptPKRequest() {
        // The linking flag is false when the link module or its link info is missing.
        pkModule?.acceptPKRequest(linkModule?.getLinkInfo()?.isLinking() ?: false)
    }

    /**
     * 点击取消PK匹配
     */
    fun cancelPKRequest() {
        pkModule?.cancelPKRequest()
    }

    /**
     * 取消随机PK匹配
     */
    fun cancelRandomPKRequest() {
        pkModule?.cancelRandomPKRequest()
    }

    /**
     * 点击结束、取消PK
     */
    fun disconnectPKRequest() {
        // The flag is the inverse of the one acceptPKRequest and refusePKRequest pass: true when
        // there is no active link, including when link info is unavailable.
        pkModule?.disconnectPKRequest(!(linkModule?.getLinkInfo()?.isLinking() ?: false))
    }

    /**
     * 主播设置PK开关
     * @param isEnable 是否开启PK
     */
    fun enableAnchorPK(isEnable: Boolean): Single<GameCenterSwitchStatus>? {
        // Returns the Single without subscribing, so the caller must subscribe; null when the
        // game-center module is missing.
        return gameCenterModule?.enableAnchorPK(isEnable)
    }

    /**
     * 请求PK候选列表
     * @param pageInfo 分页信息
     */
    fun getPKCandidateList(pageInfo: CandidateListPageInfo?): Single<GameCenterCandidateList>? {
        // Same contract as enableAnchorPK: the caller subscribes, and the result is null without
        // the module.
        return gameCenterModule?.getPKCandidateList(pageInfo)
    }

    /**
     * 获取当前PK信息，如果为空表示无PK
     */
    fun getPKInfo(): PKConnInfo? {
        return pkModule?.getPKInfo()
    }

    /**
     * 返回PK的当前状态，需要根据状态结果对弹窗进行操作
     */
    fun getPKViewStatus(): Int {
        // A null PK gives 0. With pkStatus 0 the code depends on pkConnStatus: 1 gives 14 or 4, 2
        // gives 11 or 1, and 3 gives 12 or 2 (random or not). pkConnStatus 4 gives 11 for both
        // kinds. For example, a random PK with pkStatus 0 and pkConnStatus 2 returns 11.
        val pkInfo: PKConnInfo? = getPKInfo()
        return if (pkInfo == null) {
            0
        } else {
            when (pkInfo.pkStatus) {
                0 -> {
                    when (pkInfo.pkConnStatus) {
                        1 -> {
                            if (pkInfo.isRandomPK()) 14 else 4
                        }
                        2 -> {
                            if (pkInfo.isRandomPK()) 11 else 1
                        }
                        3 -> {
                            if (pkInfo.isRandomPK()) 12 else 2
                        }
                        4 -> {
                            11
                        }
                        else -> {
                            0
                        }
                    }
                }
                // pkStatus 1 or 2 gives 13 or 3, and pkStatus 3 shares the 14 or 4 pair with
                // pkConnStatus 1. Status 5 gives 21, 6 or 7 gives 23, and any other value,
                // including 8, falls back to 0.
                1,
                2 -> {
                    if (pkInfo.isRandomPK()) 13 else 3
                }
                3 -> {
                    if (pkInfo.isRandomPK()) 14 else 4
                }
                5 -> {
                    21
                }
                6,
                7 -> {
                    23
                }
                else -> {
                    0
                }
            }
        }
    }

    /**
     * 获取当前PK计时器
     */
    fun getTimerHandler(): TimeoutHandler {
        return mTimeOutHandler
    }

    /**
     * 当前是否存在正在进行的PK
     */
    fun isPKRunning(): Boolean {
        // False when there is no PK info or no PK module.
        return getPKInfo()?.isPKRunning() ?: false
    }

    /**
     * A non-random PK is dropped only when isAnchorPKEnable() returns false. The == false check
     * means a missing game-center module (null) does not block it.
     */
    override fun onAnchorAccepting(info: PKConnInfo) {
        if (!info.isRandomPK() &&
            gameCenterModule?.isAnchorPKEnable() == false) {
            Logger.warn(TAG, "[onAnchorAccepting] anchor pk has been switched off.")
            return
        }
        // A random PK is accepted here with a linking flag of false, regardless of the link state.
        if (info.isRandomPK()) {
            // 随机PK自动确认
            pkModule?.acceptPKRequest(false)
        }
        dismissPKListDialog()
        updateBottomIcon(info)
    }

    override fun onAnchorInviting(info: PKConnInfo) {
        dismissPKListDialog()
        updateBottomIcon(info)
    }

    /**
     * The connection dialog and invite timeouts are cleared before the icon update. A result toast
     * appears only for pkStatus 6: pkResult 1 posts the peer string with type 0, and any other
     * result posts the mine string with type 2.
     */
    override fun onAnchorPKEnd(info: PKConnInfo) {
        dismissPKConnDialog()
        cancelTimeOutHandler()
        updateBottomIcon(info)

        // 显示PK结果
        if (info.pkStatus == 6) {
            if (info.pkResult == 1) {
                pkToastLiveData.postValue(PKToastModel(0, R.string.rif_business_pk_renshu_advance_peer))
            } else {
                pkToastLiveData.postValue(PKToastModel(2, R.string.rif_business_pk_renshu_advance_mine))
            }
        }
    }

    override fun onAnchorPKIdle(info: PKConnInfo) {
        dismissPKConnDialog()
        cancelTimeOutHandler()
        updateBottomIcon(info)
    }

    /**
     * Only NetworkError produces a toast; other throwables and null are ignored. A null or empty
     * message falls back to the retry string resource with empty text. Otherwise the resource id
     * is 0 and the server message is shown.
     */
    override fun onAnchorPKOperationError(operationType: Int, error: Throwable?) {
        if (error is NetworkError) {
            // 显示提示文本
            pkToastLiveData.postValue(
                PKToastModel(
                    2,
                    if (error.msg.isNullOrEmpty()) R.string.rif_business_pk_operate_fail_retry else 0,
                    error.msg ?: ""
                )
            )
        }
    }

    /**
     * Operation types 1 and 11 reopen the dialog through showPKDialog(true), so the forbidden-tips
     * and link checks run again. Other types do nothing here.
     */
    override fun onAnchorPKOperationSuccess(operationType: Int) {
        when (operationType) {
            1, 11 -> {
                // 请求 PK 成功后重新显示 PK 弹窗
                showPKDialog(true)
            }
        }
    }

    @MainThread
    override fun onAnchorPKPunish(info: PKConnInfo) {
        super.onAnchorPKPunish(info)
    }

    override fun onAnchorPKRunning(info: PKConnInfo) {
        dismissPKListDialog()
        cancelTimeOutHandler()
        updateBottomIcon(info)
    }

    override fun onAnchorPKStart(info: PKConnInfo) {
        updateBottomIcon(info)
    }

    /**
     * Cancels the invite timeouts and unregisters, so this cleared instance stops receiving PK
     * callbacks.
     */
    override fun onCleared() {
        super.onCleared()
        cancelTimeOutHandler()
        pkModule?.removeListener(this)
    }

    /**
     * Registration pairs with removeListener in onCleared; callbacks fired before onCreate are not
     * received.
     */
    override fun onCreate() {
        super.onCreate()
        pkModule?.addListener(this)
    }

    /**
     * A null info or any pkType other than 1 or 2 posts nothing. Friend failures carry the info so
     * the retry dialog can resend it.
     */
    override fun onPKException(info: PKConnInfo?) {
        when (info?.pkType) {
            1 -> {
                // 好友PK匹配异常
                friendPKRetryDialogLiveData.postValue(Pair(R.string.rif_business_pk_friend_fail, info))
            }
            2 -> {
                // 随机PK匹配异常
                randomPKFailDialogLiveData.postValue(true)
            }
        }
    }

    /**
     * Own anchor data fills the left side and the peer's fills the right. A missing anchor info
     * yields score 0 and a null rank list for that side.
     */
    override fun onPKProgressUpdate(info: PKConnInfo) {
        val update = PKProgressModel().apply {
            this.leftScore = info.mineAnchorInfo?.score ?: 0L
            this.leftRankList = info.mineAnchorInfo?.rankUserList
            this.rightScore = info.peerAnchorInfo?.score ?: 0L
            this.rightRankList = info.peerAnchorInfo?.rankUserList
        }
        progressUpdateLiveData.postValue(update)
    }

    override fun onPKTimeUpdate(l: Long) {
        super.onPKTimeUpdate(l)
    }

    override fun onReceiveAcceptConnectRequest(info: PKConnInfo) {
        dismissPKConnDialog()
    }

    override fun onReceiveCancelConnectRequest(info: PKConnInfo) {
        dismissPKConnDialog()
    }

    /**
     * The friend dialog is posted with false only while linked and for a friend PK. The list
     * dialog is closed in every case.
     */
    override fun onReceiveConnectRequest(info: PKConnInfo) {
        val link = linkModule?.getLinkInfo()
        if (link != null && link.isLinking() &&
            info.isFriendPK()
        ) {
            friendPKDialogLiveData.postValue(false)
        }
        dismissPKListDialog()
    }

    /**
     * A friend-PK timeout shows the retry dialog only on the inviting side. The connection dialog
     * is closed for every pkType.
     */
    override fun onReceiveConnectTimeOutRequest(info: PKConnInfo) {
        when (info.pkType) {
            1 -> {
                // 好友PK邀请主播邀请超时
                if (info.isInviteSide) {
                    friendPKRetryDialogLiveData.postValue(Pair(R.string.rif_business_pk_friend_timeout, info))
                }
            }
            2 -> {
                // 随机PK匹配超时
                randomPKFailDialogLiveData.postValue(true)
            }
        }
        dismissPKConnDialog()
    }

    /**
     * Audience members return before anything is closed or posted.
     */
    override fun onReceiveDisconnectRequest(info: PKConnInfo) {
        if (!context.isAnchor()) {
            // 观众不需要展示再玩一次弹窗
            return
        }
        dismissPKConnDialog()
        // 对端挂断，展示再玩一次弹窗
        playAgainDialogLiveData.postValue(info.peerShowId)
    }

    /**
     * While linked, only a toast is shown and the connection dialog stays open. Otherwise the
     * anchor-change dialog is posted and the connection dialog is closed.
     */
    override fun onReceiveRefuseConnectRequest(info: PKConnInfo) {
        val link = linkModule?.getLinkInfo()
        if (link != null && link.isLinking()) {
            // 如果是在连麦中，则提示用户对端拒绝连麦
            pkToastLiveData.postValue(
                PKToastModel(
                    2,
                    R.string.rif_business_pk_friend_refuse_in_link
                )
            )
        }else {
            // 展示主播变更弹窗
            anchorChangeDialogLiveData.postValue(true)
            dismissPKConnDialog()
        }
    }

    /**
     * 查询当前游戏中心允许状态
     */
    fun queryGameCenterSwitchStatus(): Single<GameCenterSwitchStatus>? {
        return gameCenterModule?.queryGameCenterSwitchStatus()
    }

    /**
     * 点击拒绝PK请求
     */
    fun refusePKRequest() {
        // Same linking flag as acceptPKRequest, false when link info is missing.
        pkModule?.refusePKRequest(linkModule?.getLinkInfo()?.isLinking() ?: false)
    }

    /**
     * 点击接受邀请
     */
    fun reportOnAcceptInvitation() {
        // The four report methods build the same page, module and action and differ only in
        // element. The bottom-operation report passes a null element.
        StatisticsReporter.report(
            EventBuilder.create("main_interface_of_live")
                .module("pk")
                .element("accept_invitation")
                .action("click")
                .build(),
            this,
        ).launch()
    }

    /**
     * 选择PK
     */
    fun reportOnChooseToPk() {
        StatisticsReporter.report(
            EventBuilder.create("main_interface_of_live")
                .module("pk")
                .element("pk_button")
                .action("click")
                .build(),
            this,
        ).launch()
    }

    /**
     * 点击PK操作的按钮
     */
    fun reportOnClickBottomOperation() {
        StatisticsReporter.report(
            EventBuilder.create("main_interface_of_live")
                .module("pk")
                .element(null)
                .action("click")
                .build(),
            this,
        ).launch()
    }

    /**
     * 点击立刻匹配
     */
    fun reportOnClickMatchStart() {
        StatisticsReporter.report(
            EventBuilder.create("main_interface_of_live")
                .module("pk")
                .element("match_immediately")
                .action("click")
                .build(),
            this,
        ).launch()
    }

    /**
     * 请求好友PK
     * @param peerShowId 对端 showId
     */
    fun requestFriendPK(peerShowId: String) {
        // The linking flag is false when the link module or its link info is missing.
        val link = linkModule?.getLinkInfo()
        pkModule?.requestFriendPK(peerShowId, link?.isLinking() ?: false)
    }

    /**
     * 连麦中对单连麦对方申请好友PK
     */
    fun requestFriendPKFromLink() {
        // Does nothing if the link info, peer anchor or showId is null. It passes true as the
        // linking flag without checking isLinking().
        linkModule?.getLinkInfo()?.peerAnchorInfo?.showId?.let {
            pkModule?.requestFriendPK(it, true)
        }
    }

    /**
     * 请求随机 PK
     */
    fun requestRandomPK() {
        pkModule?.requestRandomPK()
    }

    /**
     * 向服务端请求 PK 排位榜单
     * @param pageInfo 可选，服务端分页信息
     * @param isMine 是查询己方还是对方的榜单
     */
    fun requestRankList(isMine: Boolean, pageInfo: CandidateListPageInfo? = null) {
        // 确定请求目标的 uin
        val uin = if (isMine) {
            // A missing own or peer anchor info returns without sending anything.
            (getPKInfo()?.mineAnchorInfo ?: return).getUin()
        } else {
            (getPKInfo()?.peerAnchorInfo ?: return).getUin()
        }
        // Falls back to game type 2 when there is no PK info.
        val gameType = pkModule?.getPKInfo()?.coreInfo?.gameType ?: 2
        // The uin is sent as a string. The null-safe calls make the result null when pkModule is
        // missing, which is why the also block below checks before registering it.
        pkModule?.requestRankList(uin.toString(), pageInfo, gameType)?.subscribe(
            {
                // Every success posts true as the first element, whatever isMine is. An error
                // posts false with a null list.
                rankListLiveData.postValue(Pair(true, it))
                // 获得榜单后，更新 progressUpdateLiveData 对应的内容
                it.rankUserList?.also { _ ->
                    val update = PKProgressModel().apply {
                        if (isMine) {
                            this.leftScore = it.total
                            this.leftRankList = it.rankUserList
                        } else {
                            this.rightScore = it.total
                            this.rightRankList = it.rankUserList
                        }
                    }
                    progressUpdateLiveData.postValue(update)
                }
            },
            {
                Logger.error(TAG, "[requestRankList] $it")
                rankListLiveData.postValue(Pair(false, null))
            }
        ).also {
            // Handing the disposable to addDisposable ties the subscription to this view model.
            if(it != null) addDisposable(it)
        }
    }

    /**
     * 从业务侧调用从而显示弹窗
     * @param isShow 是否为展示，true 为展示，false 为关闭
     */
    @Suppress("WEAKER_ACCESS")
    fun showPKDialog(isShow: Boolean) {
        // Checks run in order. Non-empty forbidden tips stop everything else. Then, while linked
        // with no PK or an idle PK, the friend dialog opens. Otherwise an active PK opens the
        // connection dialog (code 2), and no PK or an idle PK opens the list (code 0).
        if (isShow) {
            // 需要先进行禁播提示
            val tips = gameCenterModule?.getAnchorPKForbiddenTips()
            if (!tips.isNullOrEmpty()) {
                Logger.info(TAG, "[requestRandomPK] $tips")
                forbiddenTipsLiveData.postValue(tips)
                return
            }

            // 已经连麦且当前无PK时，展示好友PK弹窗
            val link = linkModule?.getLinkInfo()
            if (link != null && link.isLinking()) {
                val pkInfo = getPKInfo()
                if (pkInfo == null || pkInfo.isPKIdle()) {
                    // Set synchronously rather than posted, so this path must run on the main
                    // thread.
                    friendPKDialogLiveData.value = true
                    return
                }
            }

            val pkInfo = getPKInfo()
            if (pkInfo != null && !pkInfo.isPKIdle()) {
                // 正常弹出 PK 列表
                pkDialogLiveData.postValue(Pair(2, pkInfo))
            } else {
                pkDialogLiveData.postValue(Pair(0, null))
            }
        } else {
            // Code 4 closes the PK dialog.
            pkDialogLiveData.postValue(Pair(4, null))
        }
    }

    /**
     * 展示 PK Rank 内容
     */
    fun showPKRankDialog(data: PKRankDialogVisibilityModel) {
        // Forwards the model unchanged to observers.
        pkRankDialogLiveData.postValue(data)
    }

    companion object {
        /**
         * Log tag used for every Logger call in this class.
         */
        private const val TAG = "PKViewModel"
    }
}
