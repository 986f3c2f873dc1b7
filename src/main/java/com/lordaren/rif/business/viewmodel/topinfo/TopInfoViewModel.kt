/*
 * View model for a live room's top info area. It registers as the top-info module's listener in
 * onCreate, along with a forever observer on the context's data-available flag and an account
 * listener, and removes all three in onCleared. When data becomes valid, it asks the module for
 * contribution and anchor info, and module callbacks are posted into LiveData that the UI
 * observes. Each report method builds a click or exposure statistics event and sends it.
 */
package com.lordaren.rif.business.viewmodel.topinfo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.lordaren.rif.business.module.privilege.IPrivilegeModule
import com.lordaren.rif.business.module.topinfo.ITopInfoModule
import com.lordaren.rif.business.module.topinfo.TopInfoListener
import com.lordaren.rif.framework.core.data.VMContext
import com.lordaren.rif.framework.core.statistics.StatisticsReporter
import com.lordaren.rif.framework.module.concern.IConcernModule
import com.lordaren.rif.framework.viewmodel.BaseViewModel
import com.lordaren.rif.service.account.AccountActionListener
import com.lordaren.rif.service.account.AccountService
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.statistics.builder.EventBuilder
import proto_room.AudienceRank
import proto_room.GetAnchorInfoRsp

/**
 * Every listener callback writes through postValue, so it can be called from any thread; several
 * posts before the main thread runs are merged, and observers see only the last value.
 */
class TopInfoViewModel(context: VMContext) : BaseViewModel(context), TopInfoListener {

    /**
     * These are resolved through the context and may be null, so every call on them uses a safe
     * call and does nothing when the module or service is absent.
     */
    private val topInfoModule: ITopInfoModule? by context.modules(ITopInfoModule::class.java)

    private val concernModule: IConcernModule? by context.modules(IConcernModule::class.java)

    private val privilegeModule: IPrivilegeModule? by context.modules(IPrivilegeModule::class.java)

    private val accountService: AccountService? by context.services(AccountService::class.java)

    /**
     * Empty until the first rank update, then replaced on each update, with a null URL stored as
     * an empty string.
     */
    var audienceRankWebUrl = ""
        private set

    var audienceOnlineWebUrl = ""
        private set

    private val roomVipNumLiveData: MutableLiveData<Long> by lazy {
        MutableLiveData()
    }
    private val roomGuestNumLiveData: MutableLiveData<Long> by lazy {
        MutableLiveData()
    }

    private val roomSendGiftRankLiveData: MutableLiveData<AudienceRank> by lazy {
        MutableLiveData()
    }

    private val roomHeatOrGiftValueLiveData: MutableLiveData<Long> by lazy {
        MutableLiveData()
    }

    private val roomAnchorInfoLiveData: MutableLiveData<GetAnchorInfoRsp> by lazy {
        MutableLiveData()
    }

    private val roomFansGroupStatusLiveData = MutableLiveData<Boolean>()
    /**
     * This is the same MutableLiveData instance, so code outside can set it; nothing in this class
     * writes it.
     */
    val onRoomFansGroupStatus: MutableLiveData<Boolean> = roomFansGroupStatusLiveData

    val onRoomAnchorInfoChanged: LiveData<GetAnchorInfoRsp>
        get() = roomAnchorInfoLiveData

    val onRoomGuestNumChanged: LiveData<Long>
        get() = roomGuestNumLiveData

    val onRoomHeatOrGiftValueChanged: LiveData<Long>
        get() = roomHeatOrGiftValueLiveData

    val onRoomSendGiftRankChanged: LiveData<AudienceRank>
        get() = roomSendGiftRankLiveData

    val onRoomVipNumChanged: LiveData<Long>
        get() = roomVipNumLiveData

    /**
     * Returns null when the privilege module is absent, which callers must treat differently from
     * false.
     */
    fun isFansGroupMember(): Boolean? {
        return privilegeModule?.isFansGroupMember()
    }

    /**
     * Held as one lazy instance so that removeObserver in onCleared receives the same object
     * passed to observeForever.
     */
    private val onDataAvailableObserver by lazy {
        Observer<Boolean> {
            onDataAvailable(it)
        }
    }

    private val accountActionListener by lazy {
        object : AccountActionListener {
            /**
             * Only a sync for an anchor account refreshes anchor info; other syncs do nothing
             * here.
             */
            override fun onSyncAccountInfoSuccessful(isAnchor: Boolean) {
                super.onSyncAccountInfoSuccessful(isAnchor)
                if (isAnchor) {
                    topInfoModule?.updateAnchorInfo()
                }
            }
        }
    }

    /**
     * A false value is ignored, and each time the flag is true again, both requests are sent
     * again.
     */
    private fun onDataAvailable(valid: Boolean) {
        if (valid) {
            topInfoModule?.requestContributionInfo()
            topInfoModule?.updateAnchorInfo()
        }
    }

    override fun onCleared() {
        super.onCleared()
        Logger.info(TAG, "onCleared")
        topInfoModule?.removeListener(this)
        // observeForever is not bound to a lifecycle, so without this removal the context would
        // keep the observer and this view model referenced after clearing.
        context.onDataAvailable().removeObserver(onDataAvailableObserver)
        accountService?.accountHelper?.removeListener(accountActionListener)
    }

    override fun onCreate() {
        super.onCreate()
        Logger.info(TAG, "onCreate")
        topInfoModule?.addListener(this)
        context.onDataAvailable().observeForever(onDataAvailableObserver)
        accountService?.accountHelper?.addListener(accountActionListener)
    }

    override fun onRoomAnchorInfoUpdated(anchorInfo: GetAnchorInfoRsp) {
        // The follow state is given to the concern module before the anchor info is posted.
        concernModule?.setAnchorConcernedState(anchorInfo.bHasFollow)
        roomAnchorInfoLiveData.postValue(anchorInfo)
    }

    override fun onRoomGuestNumUpdated(num: Long) {
        roomGuestNumLiveData.postValue(num)
    }

    override fun onRoomHeatOrGiftValueUpdated(heat: Long, gift: Long) {
        // Anchors see the gift value and others see heat; for example, heat 500 and gift 20 shows
        // 20 to the anchor and 500 to an audience member.
        if (context.isAnchor()) {
            roomHeatOrGiftValueLiveData.postValue(gift)
        } else {
            roomHeatOrGiftValueLiveData.postValue(heat)
        }
    }

    override fun onRoomSendGiftRankUpdated(info: AudienceRank) {
        // The URLs are stored before the post, so an observer reading them when the rank arrives
        // gets the new values.
        audienceRankWebUrl = info.strAudienceRankWebUrl.orEmpty()
        audienceOnlineWebUrl = info.strAudienceOnlineWebUrl.orEmpty()
        roomSendGiftRankLiveData.postValue(info)
    }

    override fun onRoomVipNumUpdated(num: Long) {
        roomVipNumLiveData.postValue(num)
    }

    /**
     * The type is passed through unchanged, with 0 when the caller omits it.
     */
    fun showFansGroupWebView(type: Int = 0) {
        privilegeModule?.showFansGroupWebView(type)
    }


    /**
     * Every report method follows this pattern: the same module name, a page naming the UI
     * element, no section, and an action of click, exposure or write_follow.
     */
    fun reportOnClickAvatar() {
        val event = EventBuilder.module("main_interface_of_live")
            .page("anchorman_avatar")
            .section(null)
            .action("click")
            .build()
        StatisticsReporter.report(event, this).launch()
    }

    fun reportOnClickContribution() {
        val event = EventBuilder.module("main_interface_of_live")
            .page("contribution_list")
            .section(null)
            .action("click")
            .build()
        StatisticsReporter.report(event, this).launch()
    }

    fun reportOnClickFollowAnchorBtn() {
        val event = EventBuilder.module("main_interface_of_live")
            .page("follow_button")
            .section(null)
            .action("click")
            .build()
        // The follow click also carries the anchor's uid as a string under the key touin.
        StatisticsReporter.report(event, this).append("touin", context.anchorUid().toString())
            .launch()
    }

    fun reportOnClickOnlineList() {
        val event = EventBuilder.module("main_interface_of_live")
            .page("online_list")
            .section(null)
            .action("click")
            .build()
        StatisticsReporter.report(event, this).launch()
    }

    fun reportOnExposeContributionList() {
        val event = EventBuilder.module("main_interface_of_live")
            .page("contribution_list")
            .section(null)
            .action("exposure")
            .build()
        StatisticsReporter.report(event, this).launch()
    }

    fun reportOnExposeOnlineList() {
        val event = EventBuilder.module("main_interface_of_live")
            .page("online_list")
            .section(null)
            .action("exposure")
            .build()
        StatisticsReporter.report(event, this).launch()
    }

    fun reportOnFollowSuccessful() {
        val event = EventBuilder.module("main_interface_of_live")
            .page("all_module")
            .section(null)
            .action("write_follow")
            .build()
        // Sent with the same touin uid as the follow click, but under the all_module page and the
        // write_follow action.
        StatisticsReporter.report(event, this).append("touin", context.anchorUid().toString())
            .launch()
    }

    companion object {
        private const val TAG = "TopInfoViewModel"

        const val FLAG_FOLLOW_ANCHOR = "follow_anchor"
        const val FLAG_FANS_JOIN_CLICK = "fans_join_click"
        const val FLAG_FANS_JOIN_MSG = "fans_join_msg"
        const val FLAG_ANCHOR_LOGO = "fans_anchor_logo"
    }
}
