/*
 * Turns events from the link and PK modules into LiveData updates for the anchor link UI, and
 * forwards UI actions back to the link and game center modules. The view model registers itself as
 * a listener on both modules in onCreate and removes itself in onCleared. Between those calls, the
 * link and PK callbacks recompute a bottom icon code from the current PK connection and link
 * state. They also post dialog commands as (code, info) pairs and post toasts as LinkToastModel
 * values. Those values carry either a string resource id or raw message text. Each module may be
 * null, and every call on one is null-safe.
 */
package com.lordaren.rif.business.viewmodel.link

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lordaren.rif.business.R
import com.lordaren.rif.business.module.gamecenter.IGameCenterModule
import com.lordaren.rif.business.module.gamecenter.model.CandidateListPageInfo
import com.lordaren.rif.business.module.gamecenter.model.GameCenterCandidateList
import com.lordaren.rif.business.module.gamecenter.model.GameCenterSwitchStatus
import com.lordaren.rif.business.module.link.ILinkModule
import com.lordaren.rif.business.module.link.LinkListener
import com.lordaren.rif.business.module.link.model.LinkRoomInfo
import com.lordaren.rif.business.module.pk.IPKModule
import com.lordaren.rif.business.module.pk.PKListener
import com.lordaren.rif.business.module.pk.model.PKConnInfo
import com.lordaren.rif.business.viewmodel.link.model.LinkOperationWrapper
import com.lordaren.rif.business.viewmodel.link.model.LinkToastModel
import com.lordaren.rif.framework.core.data.VMContext
import com.lordaren.rif.framework.core.statistics.StatisticsReporter
import com.lordaren.rif.framework.viewmodel.BaseViewModel
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.network.NetworkError
import com.lordaren.rif.service.statistics.builder.EventBuilder
import io.reactivex.Single

class LinkViewModel(context: VMContext) :
    BaseViewModel(context),
    LinkListener,
    PKListener {

    companion object {
        private const val TAG = "LinkViewModel"
    }

    /**
     * Each module is resolved through the context's delegate and may be null. Calls on a missing
     * module become no-ops, and getters return null instead.
     */
    private val pkModule: IPKModule? by context.modules(IPKModule::class.java)
    private val linkModule: ILinkModule? by context.modules(ILinkModule::class.java)
    private val gameCenterModule: IGameCenterModule? by context.modules(IGameCenterModule::class.java)

    /**
     * These streams are created lazily and are always written with postValue, so listener
     * callbacks can update them from any thread. forbiddenLiveData is private and is exposed
     * read-only through getForbiddenTips.
     */
    val bottomStatusUpdatedLiveData by lazy { MutableLiveData<LinkOperationWrapper>() }
    private val forbiddenLiveData by lazy { MutableLiveData<String>() }
    val linkDialogLiveData by lazy { MutableLiveData<Pair<Int, LinkRoomInfo?>>() }
    val linkToastLiveData by lazy { MutableLiveData<LinkToastModel>() }

    /**
     * Registration here pairs with removal in onCleared, so the modules stop calling back into a
     * cleared view model.
     */
    override fun onCreate() {
        super.onCreate()
        pkModule?.addListener(this)
        linkModule?.addListener(this)
    }

    override fun onCleared() {
        super.onCleared()
        pkModule?.removeListener(this)
        linkModule?.removeListener(this)
    }

    /**
     * Computes the icon code and posts it with the peer logo. A pkConnStatus of 1 always yields 4,
     * whatever the link state. Otherwise linkStatus 2 maps to 2, 3 maps to 1, 1 maps to 3, and any
     * other value, including null link info, maps to 0. For example, with no running PK and
     * linkStatus 3, this posts icon 1, with an empty logo if peerLogo is null.
     */
    private fun updateBottomIcon(linkInfo: LinkRoomInfo?) {
        var linkIcon: Int = 3
        // A running PK connection takes precedence over the link status
        if (pkModule?.getPKInfo()?.pkConnStatus == 1) {
            linkIcon = 4
        } else {
            when (linkInfo?.linkStatus) {
                2 -> {
                    linkIcon = 2
                }

                3 -> {
                    linkIcon = 1
                }

                1 -> {
                    linkIcon = 3
                }

                else -> {
                    linkIcon = 0
                }
            }
        }
        bottomStatusUpdatedLiveData.postValue(
            LinkOperationWrapper(
                linkIcon,
                linkInfo?.peerLogo ?: ""
            )
        )
    }

    /**
     * Returns null when the link module is absent, as well as when the module itself has no info.
     */
    fun getLinkInfo(): LinkRoomInfo? = linkModule?.getLinkInfo()

    fun getForbiddenTips(): LiveData<String> = forbiddenLiveData

    /**
     * These game center calls return null instead of a Single when the module is absent, so
     * callers must handle null.
     */
    fun getLinkCandidateList(pageInfo: CandidateListPageInfo?): Single<GameCenterCandidateList>? {
        return gameCenterModule?.getLinkCandidateList(pageInfo)
    }

    fun queryGameCenterSwitchStatus(): Single<GameCenterSwitchStatus>? {
        return gameCenterModule?.queryGameCenterSwitchStatus()
    }

    fun enableAnchorLink(isEnable: Boolean): Single<GameCenterSwitchStatus>? {
        return gameCenterModule?.enableAnchorLink(isEnable)
    }

    /**
     * The checks run in a fixed order, and each one stops the method. Non-empty forbidden tips go
     * to forbiddenLiveData and no dialog is posted. A busy PK posts a toast. Only then is the link
     * state consulted: non-null, non-idle link info posts (2, info), and anything else posts (0,
     * null). Passing false always posts (4, null).
     */
    fun showLinkDialog(isShow: Boolean) {
        Logger.d(TAG, "[showLinkDialog] $isShow")
        if (isShow) {
            val forbiddenTips: String? = gameCenterModule?.getAnchorLinkForbiddenTips()
            if (!forbiddenTips.isNullOrEmpty()) {
                Logger.d(TAG, "[requestLink] $forbiddenTips")
                forbiddenLiveData.postValue(forbiddenTips)
                return
            }
            // A missing PK module or missing PK info counts as not busy. The toast fires only when
            // PK info exists and isPKIdle is false.
            if (pkModule?.getPKInfo() != null && (pkModule?.getPKInfo()?.isPKIdle() != true)) {
                linkToastLiveData.postValue(
                    LinkToastModel(
                        2,
                        R.string.rif_business_link_disable_in_busy,
                        ""
                    )
                )
                return
            }
            val linkInfo: LinkRoomInfo? = linkModule?.getLinkInfo()
            if ((linkInfo != null) && (!linkInfo.isLinkIdle())) {
                linkDialogLiveData.postValue(Pair(2, linkInfo))
            } else {
                linkDialogLiveData.postValue(Pair(0, null))
            }
        } else {
            linkDialogLiveData.postValue(Pair(4, null))
        }
    }

    private fun dismissConnDialog() {
        linkDialogLiveData.postValue(Pair(3, null))
    }

    private fun dismissListDialog() {
        linkDialogLiveData.postValue(Pair(1, null))
    }

    /**
     * Only anchors react. The dialog request comes before the icon update here, while
     * onAnchorLinkAccepting does the reverse.
     */
    override fun onAnchorLinkInviting(linkInfo: LinkRoomInfo) {
        if (!context.isAnchor()) {
            return
        }
        showLinkDialog(true)
        updateBottomIcon(linkInfo)
    }

    override fun onAnchorLinkAccepting(linkInfo: LinkRoomInfo) {
        if (!context.isAnchor()) {
            return
        }
        // If the game center module is absent, this switch check is skipped and accepting
        // proceeds. If the module is present but isAnchorLinkEnable is false, the event is
        // dropped.
        if ((gameCenterModule != null) && (gameCenterModule?.isAnchorLinkEnable() != true)) {
            Logger.i(TAG, "[onAnchorLinkAccepting] anchor link has been switched off.")
            return
        }
        updateBottomIcon(linkInfo)
        showLinkDialog(true)
    }

    /**
     * An established link closes the dialog through showLinkDialog(false), which posts code 4.
     */
    override fun onAnchorLinking(linkInfo: LinkRoomInfo) {
        if (!context.isAnchor()) {
            return
        }
        showLinkDialog(false)
        updateBottomIcon(linkInfo)
    }

    /**
     * Unlike the other link callbacks, this one has no anchor check, so it runs for every role.
     */
    override fun onAnchorLinkEnd(linkInfo: LinkRoomInfo) {
        showLinkDialog(false)
        updateBottomIcon(linkInfo)
    }

    fun requestLink(peerShowId: String) {
        linkModule?.requestLink(peerShowId)
    }

    fun acceptLinkRequest(peerShowId: String) {
        linkModule?.acceptLinkRequest(peerShowId)
    }

    fun cancelLinkRequest(peerShowId: String) {
        linkModule?.cancelLinkRequest(peerShowId)
    }

    fun refuseLinkRequest(peerShowId: String) {
        linkModule?.refuseLinkRequest(peerShowId)
    }

    fun disconnectLinkRequest(peerShowId: String) {
        // Disconnecting is refused under the same condition that forces icon code 4 in
        // updateBottomIcon: a PK connection status of 1.
        if (pkModule?.getPKInfo()?.pkConnStatus == 1) {
            linkToastLiveData.postValue(
                LinkToastModel(
                    0,
                    R.string.rif_business_link_can_not_disconnect_during_pk
                )
            )
        } else {
            linkModule?.disconnectLinkRequest(peerShowId)
        }
    }

    /**
     * All three PK callbacks ignore the PKConnInfo they receive. Instead they recompute the icon
     * from the link module's current info, and updateBottomIcon rereads the PK status itself.
     */
    override fun onAnchorPKStart(info: PKConnInfo) {
        updateBottomIcon(linkModule?.getLinkInfo())
    }

    override fun onAnchorPKRunning(info: PKConnInfo) {
        updateBottomIcon(linkModule?.getLinkInfo())
    }

    override fun onAnchorPKIdle(info: PKConnInfo) {
        updateBottomIcon(linkModule?.getLinkInfo())
    }

    override fun onLinkException(linkInfo: LinkRoomInfo?) {
        linkToastLiveData.postValue(
            LinkToastModel(
                2,
                R.string.rif_business_link_fail_retry,
                ""
            )
        )
    }

    /**
     * Only NetworkError produces a toast, and any other error type is ignored. When the error has
     * a message, the resource id is 0 and the message text is shown. When the message is null or
     * empty, the generic operate-error resource is used with empty text.
     */
    override fun onAnchorLinkOperationError(operationType: Int, error: Throwable?) {
        if (error is NetworkError) {
            linkToastLiveData.postValue(
                LinkToastModel(
                    2,
                    if (error.msg.isNullOrEmpty()) R.string.rif_business_link_operate_error else 0,
                    error.msg ?: ""
                )
            )
        }
    }

    /**
     * The refusal toast shows only on the inviting side, but both sides dismiss the connection
     * dialog with code 3. The timeout handler below follows the same pattern.
     */
    override fun onReceiveRefuseConnectRequest(linkInfo: LinkRoomInfo) {
        if (linkInfo.isInviteSide) {
            linkToastLiveData.postValue(
                LinkToastModel(
                    2,
                    R.string.rif_business_link_not_accept,
                    ""
                )
            )
        }
        dismissConnDialog()
    }

    override fun onReceiveConnectTimeOutRequest(linkInfo: LinkRoomInfo) {
        if (linkInfo.isInviteSide) {
            linkToastLiveData.postValue(
                LinkToastModel(
                    2,
                    R.string.rif_business_link_not_accept,
                    ""
                )
            )
        }
        dismissConnDialog()
    }

    override fun onReceiveDisconnectRequest(linkInfo: LinkRoomInfo) {
        // Resource id 0 with the link's errorMsg means the toast text comes only from the message,
        // which becomes empty if errorMsg is null.
        linkToastLiveData.postValue(LinkToastModel(2, 0, linkInfo.errorMsg ?: ""))
    }

    /**
     * The three report methods build the same click event for the "main_interface_of_live" page
     * with target "link". They differ only in the element: null here, "invite_button" and
     * "link_button" below. Each report is passed this view model and started with launch().
     */
    fun reportOnClickBottomOperation() {
        StatisticsReporter.report(
            EventBuilder.start("main_interface_of_live").target(
                "link"
            ).element(null).action("click").build(),
            this
        ).launch()
    }

    fun reportOnAcceptInvitation() {
        StatisticsReporter.report(
            EventBuilder.start("main_interface_of_live").target(
                "link"
            ).element("invite_button").action(
                "click"
            ).build(),
            this
        ).launch()
    }

    fun reportOnChooseToLink() {
        StatisticsReporter.report(
            EventBuilder.start("main_interface_of_live").target(
                "link"
            ).element("link_button").action(
                "click"
            ).build(),
            this
        ).launch()
    }
}
