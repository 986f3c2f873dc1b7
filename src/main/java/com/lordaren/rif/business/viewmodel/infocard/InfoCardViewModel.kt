/*
 * Fetches user profile card data and room moderation results (mute, kick, admin setting) through
 * injected modules, and pushes each response into LiveData for the UI to observe. Each request
 * runs on the io scheduler, its result is handled on the main scheduler, and its subscription is
 * passed to addDisposable. When the context reports data available, a main-looper Handler
 * schedules a follow-card request 30 seconds later, and the request is cancelled if data becomes
 * unavailable or the view model is cleared. onCreate registers the module listener and the data
 * observer, and onCleared removes both. The class also switches the viewer to a peer show and
 * sends click and exposure statistics.
 */
package com.lordaren.rif.business.viewmodel.infocard

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.lordaren.rif.business.R
import com.lordaren.rif.business.module.infocard.IInfoCardModule
import com.lordaren.rif.business.module.infocard.InfoCardListener
import com.lordaren.rif.business.module.infocard.model.FollowCardModel
import com.lordaren.rif.business.module.infocard.model.InfoCardModel
import com.lordaren.rif.business.module.link.ILinkModule
import com.lordaren.rif.business.module.pk.IPKModule
import com.lordaren.rif.business.module.roommanagement.IRoomManagementModule
import com.lordaren.rif.business.viewmodel.infocard.model.ConcernEvent
import com.lordaren.rif.business.viewmodel.infocard.model.KickOptionalInfo
import com.lordaren.rif.common.utils.NetworkHelper
import com.lordaren.rif.framework.core.business.BusinessManager
import com.lordaren.rif.framework.core.data.VMContext
import com.lordaren.rif.framework.core.model.JoinArgs
import com.lordaren.rif.framework.core.statistics.StatisticsReporter
import com.lordaren.rif.framework.module.concern.IConcernModule
import com.lordaren.rif.framework.viewmodel.BaseViewModel
import com.lordaren.rif.service.account.LiveAccount
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.statistics.builder.EventBuilder
import com.lordaren.rif.service.thread.RxSchedulers
import com.lordaren.rif.widget.dialog.CommonToast
import proto_across_right_operation.AcrossBanTalkRsp
import proto_across_right_operation.AcrossKickUserRsp
import proto_across_right_operation.AcrossSetAdminRsp

/**
 * Registers itself as an InfoCardListener with infoCardModule in onCreate and unregisters in
 * onCleared, so the two lifecycle methods must stay paired.
 */
class InfoCardViewModel(context: VMContext) : BaseViewModel(context), InfoCardListener {

    /**
     * The modules are resolved by delegation from the context, and every use goes through a safe
     * call, so a missing module makes the related action do nothing instead of throwing.
     */
    private val infoCardModule by context.modules(IInfoCardModule::class.java)
    private val roomManagementModule by context.modules(IRoomManagementModule::class.java)
    private val concernModule: IConcernModule? by context.modules(IConcernModule::class.java)
    private val linkModule: ILinkModule? by context.modules(ILinkModule::class.java)
    private val pkModule: IPKModule? by context.modules(IPKModule::class.java)

    /**
     * Backing store for onConcernEventReceived; callers only see the read-only LiveData view,
     * while handleConcernEvent is the single writer.
     */
    private val concernEventLiveData by lazy { MutableLiveData<ConcernEvent>() }

    val onConcernEventReceived: LiveData<ConcernEvent>
        get() = concernEventLiveData

    /**
     * Runs on the main looper, so openFollowCard and the concern checks happen on the UI thread.
     * msg.arg1 is always 0 for the empty messages sent here, so the log line shows 0.
     */
    private val handler = Handler(Looper.getMainLooper()) { msg ->
        Logger.info(TAG, "handler anim ${msg.arg1}")
        when (msg.what) {
            MSG_GET_FOLLOW_CARD_INFO -> {
                // If concernModule is absent, or the anchor is already concerned, the delayed
                // message is consumed without any network request.
                concernModule?.apply {
                    if (!hasConcernedAnchor()) {
                        openFollowCard()
                    }
                }
            }
        }
        // Returning true marks the message as handled, so Handler.handleMessage is not called for
        // it.
        return@Handler true
    }

    /**
     * Each card and moderation result has a private backing MutableLiveData exposed through a
     * getter; the getters return the same instance, so posting here reaches every observer of the
     * public property.
     */
    private val openInfoCardLiveData by lazy {
        MutableLiveData<InfoCardModel>()
    }

    private val openFollowCardLiveData by lazy {
        MutableLiveData<FollowCardModel>()
    }

    private val updateMutingUserLiveData by lazy {
        MutableLiveData<AcrossBanTalkRsp>()
    }

    private val updateKickingUserLiveData by lazy {
        MutableLiveData<AcrossKickUserRsp>()
    }

    private val updateUserRoomManagementLiveData by lazy {
        MutableLiveData<AcrossSetAdminRsp>()
    }

    /**
     * These getters expose MutableLiveData, so observers could also write to them; only the
     * private onXxxUpdated helpers post values in this class.
     */
    val infoCardChanged: MutableLiveData<InfoCardModel>
        get() = openInfoCardLiveData

    val followCardChanged: MutableLiveData<FollowCardModel>
        get() = openFollowCardLiveData

    val onMuteUserChanged: MutableLiveData<AcrossBanTalkRsp>
        get() = updateMutingUserLiveData

    val onKickUserChanged: MutableLiveData<AcrossKickUserRsp>
        get() = updateKickingUserLiveData

    val onUserRoomManagementChanged: MutableLiveData<AcrossSetAdminRsp>
        get() = updateUserRoomManagementLiveData
    /**
     * Created lazily and kept as a single instance, because removeObserver in onCleared must
     * receive the same Observer object that observeForever registered in onCreate.
     */
    private val onDataAvailableObserver: Observer<Boolean> by lazy {
        Observer<Boolean> { isAvailable ->
            onDataAvailable(isAvailable)
        }
    }

    /**
     * Each true value queues a further message without dropping earlier ones, so two true
     * emissions within 30 seconds can trigger openFollowCard twice; a false value removes every
     * pending message with this what.
     */
    private fun onDataAvailable(isAvailable: Boolean) {
        if (isAvailable) {
            // Identity 1 never gets the delayed follow card
            if (context.identity() != 1) {
                handler.sendEmptyMessageDelayed(
                    MSG_GET_FOLLOW_CARD_INFO,
                    FOLLOW_CARD_DURATION
                )
            }
        } else {
            handler.removeMessages(MSG_GET_FOLLOW_CARD_INFO)
        }
    }

    /**
     * postValue allows this to be called from any thread; if several events are posted before the
     * main thread runs, observers receive only the last one.
     */
    fun handleConcernEvent(event: ConcernEvent) {
        Logger.info(TAG, "[handleConcernEvent] $event")
        concernEventLiveData.postValue(event)
    }

    fun hasLoggedIn(): Boolean {
        return LiveAccount.isLoggedIn()
    }


    /**
     * Returns true only when the platform matches and identity is 1. For example, with platformId
     * 2, checkUserState(2, 1) is true, while checkUserState(3, 1) and checkUserState(2, 0) are
     * both false.
     */
    fun checkUserState(targetPlatformId: Int, identity: Int): Boolean {
        return if (platformId == targetPlatformId) {
            identity == 1
        } else {
            false
        }
    }

    /**
     * Evaluates to false when the PK module, its info or the peer anchor info is null, so callers
     * cannot tell "not local" apart from "no PK data".
     */
    fun isPeerFromLocal(): Boolean {
        return pkModule?.getPKInfo()?.peerAnchorInfo?.isLocalAnchor ?: false
    }

    /**
     * Does nothing when context.identity() is 1.
     */
    fun joinShow(activity: Context) {
        if (context.identity() != 1) {
            // Starts from the link peer's showId. If PK info has pkConnStatus 1, its peerShowId
            // replaces it, so a link peer "A" and an active PK peer "B" lead to joining "B".
            var peerShowId = linkModule?.getLinkInfo()?.peerAnchorInfo?.showId
            // An active PK connection takes precedence over the link peer
            val pkInfo = pkModule?.getPKInfo()
            if (pkInfo != null && pkInfo.pkConnStatus == 1) {
                peerShowId = pkInfo.peerShowId
            }
            // Fetched before the null check, but it is used only when a show id was found.
            val liveClientProxy = BusinessManager.getLiveClientProxy()
            if (peerShowId != null) {
                // The join is tagged with fromTag "pk-all" even when the show id came from the
                // link module.
                liveClientProxy.join(activity, JoinArgs.byWholeProcessWithShowId(peerShowId).apply { fromTag = "pk-all" })
            } else {
                Logger.info(TAG, "[joinShow] peerShowId is null")
            }

        }
    }

    /**
     * Every report uses the "main_interface_of_live" page and the "information_card" module and
     * varies only element and event type; follow and unfollow success pass a null element with
     * write_follow or write_unfollow.
     */
    fun reportOnClickInfoCardAvatar() {
        StatisticsReporter.create(
            EventBuilder.newBuilder("main_interface_of_live")
                .setModule("information_card")
                .setElement("user_avatar")
                .setEvtType("click")
                .build(), this
        )
            .launch()
    }

    fun reportOnClickInfoCardFollowBtn() {
        StatisticsReporter.create(
            EventBuilder.newBuilder("main_interface_of_live")
                .setModule("information_card")
                .setElement("follow_or_unfollow_button")
                .setEvtType("click")
                .build(), this
        )
            .launch()
    }

    fun reportOnFollowSuccessful() {
        StatisticsReporter.create(
            EventBuilder.newBuilder("main_interface_of_live")
                .setModule("information_card")
                .setElement(null)
                .setEvtType("write_follow")
                .build(), this
        )
            .launch()
    }

    fun reportOnUnfollowSuccessful() {
        StatisticsReporter.create(
            EventBuilder.newBuilder("main_interface_of_live")
                .setModule("information_card")
                .setElement(null)
                .setEvtType("write_unfollow")
                .build(), this
        )
            .launch()
    }

    fun reportOnClickInfoCardKickOutBtn() {
        StatisticsReporter.create(
            EventBuilder.newBuilder("main_interface_of_live")
                .setModule("information_card")
                .setElement("kick_out")
                .setEvtType("click")
                .build(), this
        )
            .launch()
    }

    fun reportOnClickInfoCardMuteBtn() {
        StatisticsReporter.create(
            EventBuilder.newBuilder("main_interface_of_live")
                .setModule("information_card")
                .setElement("no_speech_unmute")
                .setEvtType("click")
                .build(), this
        )
            .launch()
    }

    fun reportOnClickInfoCardMessageBtn() {
        StatisticsReporter.create(
            EventBuilder.newBuilder("main_interface_of_live")
                .setModule("information_card")
                .setElement("direct_message")
                .setEvtType("click")
                .build(), this
        )
            .launch()
    }

    fun reportOnClickInfoCardRoomManagementBtn() {
        StatisticsReporter.create(
            EventBuilder.newBuilder("main_interface_of_live")
                .setModule("information_card")
                .setElement("grant_rhg_management")
                .setEvtType("click")
                .build(), this
        )
            .launch()
    }

    fun reportOnExposeInfoCard() {
        StatisticsReporter.create(
            EventBuilder.newBuilder("main_interface_of_live")
                .setModule("information_card")
                .setElement(null)
                .setEvtType("exposure")
                .build(), this
        )
            .launch()
    }

    /**
     * The follow-card reports use the "guide_attention_panel" module and also append the anchor
     * uid as "touin", converted to a string.
     */
    fun reportOnExposeFollowCard() {
        StatisticsReporter.create(
            EventBuilder.newBuilder("main_interface_of_live")
                .setModule("guide_attention_panel")
                .setElement(null)
                .setEvtType("exposure")
                .build(), this
        )
            .append("touin", context.anchorUid().toString())
            .launch()
    }

    fun reportOnClickFollowCardFollowBtn() {
        StatisticsReporter.create(
            EventBuilder.newBuilder("main_interface_of_live")
                .setModule("guide_attention_panel")
                .setElement("follow_button")
                .setEvtType("click")
                .build(), this
        )
            .append("touin", context.anchorUid().toString())
            .launch()
    }

    /**
     * targetUid defaults to context.anchorUid(), which is read at each call. targetPlatformId has
     * no default, so a caller that leaves out targetUid must pass the later arguments by name.
     */
    fun openInfoCard(
        activity: Context,
        targetUid: Long = context.anchorUid(),
        targetPlatformId: Int,
        userInfoCardScene: Int = 0,
        showTips: Boolean = false,
        encryptUid: String = ""
    ) {
        Logger.debug(TAG, "[openInfoCard] ")
        // The network check only logs and shows a toast.
        if (!NetworkHelper.isNetworkAvailable(activity)) {
            Logger.error(TAG, "[openInfoCard] network_error")
            CommonToast.showErrorRes(
                activity,
                R.string.rif_business_common_network_error
            )
        }
        // If requestInfoCard returns null, the safe-call chain stops and no subscription is
        // created or recorded.
        infoCardModule?.run {
            requestInfoCard(targetUid, targetPlatformId, userInfoCardScene, encryptUid)
                ?.subscribeOn(RxSchedulers.io())
                ?.observeOn(RxSchedulers.main())
                ?.subscribe({ rsp ->
                    Logger.debug(
                        TAG,
                        "[openInfoCard] UserInfoCardRsp  $rsp"
                    )
                    // The response is converted with InfoCardModel.obtain, then the caller's
                    // platform id and showTips flag are copied onto the model before it is posted.
                    openInfoCardDataUpdated(InfoCardModel.obtain(rsp).apply {
                        this.targetPlatformId = targetPlatformId
                        this.showTips = showTips
                    })
                }, { err ->
                    Logger.error(TAG, "[openInfoCard] err $err")
                })
                ?.let {
                    // The subscription is handed to the base class through addDisposable.
                    addDisposable(it)
                }
        }
    }

    /**
     * 更新用户禁言状态
     */
    fun updateMutingUserState(targetUid: Long, targetPlatformId: Int, operation: Int) {
        Logger.info(TAG, "[updateMutingUserState]")
        // Any uid of zero or below skips the request and only logs an error, even though the
        // message mentions 0L.
        if (targetUid > 0) {
            // Errors from the request are only logged, so onMuteUserChanged receives values only
            // for successful responses.
            roomManagementModule?.requestMutingUser(targetUid, targetPlatformId, operation)
                ?.subscribeOn(RxSchedulers.io())
                ?.observeOn(RxSchedulers.main())
                ?.subscribe({ rsp ->
                    Logger.debug(
                        TAG,
                        "[updateMutingUserState] BanTalkRsp  $rsp"
                    )
                    onMuteUserUpdated(rsp)
                }, { err ->
                    Logger.error(TAG, "[updateMutingUserState] err $err")
                })
                ?.let {
                    addDisposable(it)
                }
        }else{
            Logger.error(TAG, "[updateMutingUserState] targetUid is 0L")
        }
    }

    fun updateKickingUserState(
        targetUid: Long,
        targetPlatformId: Int,
        operation: Int,
        kickOptional: KickOptionalInfo
    ) {
        Logger.info(TAG, "[updateKickingUserState]")
        // Same guard and flow as muting; kickOptional is forwarded unchanged to
        // requestKickingUser.
        if (targetUid > 0) {
            roomManagementModule?.requestKickingUser(targetUid, targetPlatformId, operation, kickOptional)
                ?.subscribeOn(RxSchedulers.io())
                ?.observeOn(RxSchedulers.main())
                ?.subscribe({ rsp ->
                    Logger.debug(
                        TAG,
                        "[updateKickingUserState] KickoutRsp  $rsp"
                    )
                    onKickUserUpdated(rsp)
                }, { err ->
                    Logger.error(TAG, "[updateKickingUserState] err $err")
                })
                ?.let {
                    addDisposable(it)
                }
        }else{
            Logger.error(TAG, "[updateKickingUserState] targetUid is 0L")
        }
    }

    /**
     * Same guard and flow again; a successful AcrossSetAdminRsp is posted to
     * onUserRoomManagementChanged.
     */
    fun updateRoomManagementState(targetUid: Long, targetPlatformId: Int, operation: Int) {
        Logger.info(TAG, "[updateRoomManagementState]")
        if (targetUid > 0) {
            roomManagementModule?.requestUserRoomManagement(targetUid, targetPlatformId, operation)
                ?.subscribeOn(RxSchedulers.io())
                ?.observeOn(RxSchedulers.main())
                ?.subscribe({ rsp ->
                    Logger.debug(
                        TAG,
                        "[updateRoomManagementState] RoomManagerRsp  $rsp"
                    )
                    onUserRoomManagementUpdated(rsp)
                }, { err ->
                    Logger.error(TAG, "[updateRoomManagementState] err $err")
                })
                ?.let {
                    addDisposable(it)
                }
        }else{
            Logger.error(TAG, "[updateRoomManagementState] targetUid is 0L")
        }
    }

    /**
     * The three helpers use postValue, so a burst of responses before the main thread runs
     * delivers only the last one to observers.
     */
    private fun onMuteUserUpdated(info: AcrossBanTalkRsp) {
        updateMutingUserLiveData.postValue(info)
    }

    private fun onKickUserUpdated(info: AcrossKickUserRsp) {
        updateKickingUserLiveData.postValue(info)
    }

    private fun onUserRoomManagementUpdated(info: AcrossSetAdminRsp) {
        updateUserRoomManagementLiveData.postValue(info)
    }

    /**
     * Called only from the delayed handler message, after concernModule reports that the anchor is
     * not concerned.
     */
    private fun openFollowCard() {
        Logger.debug(TAG, "[openFollowCard] ")
        infoCardModule?.run {
            requestFollowCard()
                ?.subscribeOn(RxSchedulers.io())
                ?.observeOn(RxSchedulers.main())
                ?.subscribe({ rsp ->
                    Logger.debug(
                        TAG,
                        "[openFollowCard] GuildFollowPopUpRsp  $rsp"
                    )
                    // anchorUid and targetPlatformId come from the current context and not from
                    // the response, so the model reflects the room at the moment the response
                    // arrives.
                    FollowCardModel.obtain(rsp).apply {
                        anchorUid = context.anchorUid()
                        targetPlatformId = context.platformId()
                        // The response's followed flag is checked again here, so a user who
                        // followed during the delay does not get the card.
                        if (!followed){
                            openFollowCardDataUpdated(this)
                        }else{//关注了就不处理
                            Logger.info(TAG, "[openFollowCard] already followed")
                        }
                    }
                }, { err ->
                    Logger.error(TAG, "[openFollowCard] err $err")
                })
                ?.let {
                    addDisposable(it)
                }
        }
    }

    private fun openFollowCardDataUpdated(followCardData: FollowCardModel) {
        openFollowCardLiveData.postValue(followCardData)
    }

    private fun openInfoCardDataUpdated(infoCardData: InfoCardModel) {
        openInfoCardLiveData.postValue(infoCardData)
    }

    /**
     * Registration order matters: the module listener and the data observer added here are what
     * onCleared removes.
     */
    override fun onCreate() {
        super.onCreate()
        Logger.info(TAG, "onCreate")
        infoCardModule?.addListener(this)
        // observeForever is not tied to a lifecycle owner, so it keeps this view model reachable
        // until the matching removeObserver in onCleared runs.
        context.onDataAvailable().observeForever(onDataAvailableObserver)
    }

    override fun onCleared() {
        super.onCleared()
        Logger.info(TAG,"onCleared")
        infoCardModule?.removeListener(this)
        context.onDataAvailable().removeObserver(onDataAvailableObserver)
        // Drops any pending follow-card message so the handler cannot call openFollowCard after
        // the view model is cleared.
        handler.removeMessages(MSG_GET_FOLLOW_CARD_INFO)
    }

    companion object {
        private const val TAG = "InfoCardViewModel"
        private const val MSG_GET_FOLLOW_CARD_INFO = 1
        /**
         * 30 * 1000 milliseconds, so the follow card is requested 30 seconds after data becomes
         * available.
         */
        private const val FOLLOW_CARD_DURATION = 30 * 1000L
    }
}
