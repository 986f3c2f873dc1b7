/*
 * Decides whether the player's SVIP marketing banner is visible and which item it shows, and runs
 * the actions behind banner clicks. updateSvipData stores the player data, resource and source,
 * then branches on the exclusive-book flag and the server-side membership state. It either fills a
 * local queue of member marketing items or flags the non-member banner. Registered listeners hear
 * about visibility, the non-member banner and the current head item through the notify helpers.
 * Clicking a member item sends an equip or claim request; on success the companion handler updates
 * account state, posts a decoration event and pops the head item, which notifies listeners again.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.widget

import android.annotation.SuppressLint
import com.alibaba.android.arouter.launcher.ARouter
import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.basedata.account.EquippedCommentBg
import dalsanex.ixrovik.basedata.account.EquippedHeadPicDecoration
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.listen.account.server.LoginServer
import dalsanex.ixrovik.listen.book.data.AcquireResult
import dalsanex.ixrovik.listen.book.data.MarketingNonSvipView
import dalsanex.ixrovik.listen.book.data.MarketingSvipView
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.book.data.SvipPlayerData
import dalsanex.ixrovik.listen.book.detail.svip.SvipPurchaseHelper
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.pro.R
import logging.LogConfig
import logging.LogFactory
import router.ActionRouter
import io.reactivex.Observable
import numbers.NumberParser
import event.DecorationUpdateEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import org.greenrobot.eventbus.EventBus
import svip.ServerTime
import prefs.SpHelper

/**
 * SVIP营销Banner控制器
 * <p>
 * 管理SVIP营销Banner的显示隐藏逻辑，支持：
 * <ul>
 *   <li>根据后端返回的marketingSvip/marketingNonSvip动态生成Banner列表</li>
 *   <li>Banner消费后的队列管理</li>
 *   <li>Banner点击行为分发（装备操作/弹窗）</li>
 * </ul>
 *
 */
class SvipBannerController {

    /**
     * Latest data given to updateSvipData; readable from outside but only replaced there, and it
     * also backs marketingNonSvip.
     */
    var playerData: SvipPlayerData? = null
        private set
    /**
     * Stored by updateSvipData and passed, with source, to the SVIP purchase panel in
     * onBannerClick.
     */
    private var resourceDetail: ResourceDetail? = null
    private var source: String? = null
    /**
     * Set by updateSvipData and refreshCurrentMarketingItem and pushed to listeners by
     * notifyVisibility; assigning it directly sends no notification.
     */
    var showBanner: Boolean = false
    /**
     * Invoked with the action id after a player-skin equip succeeds, on the main thread because
     * results are observed there.
     */
    var onSkinChanged: ((actionId: Long) -> Unit)? = null
    /**
     * Invoked after a badge or medal claim succeeds, with the clicked item and the name resolved
     * in handleMarketingResult: the display number for a badge, empty for a medal.
     */
    var onMarketingDataChanged: ((item: MarketingSvipView, decoName: String?) -> Unit)? = null
    /**
     * Queue of member marketing items; index 0 is the one shown. It is rebuilt on each member
     * update and shortened by consumeFirstMarketingItem.
     */
    private val marketingSvipList = mutableListOf<MarketingSvipView>()
    /**
     * Listeners in registration order; addListener skips duplicates, so each one is notified once
     * per event.
     */
    private val notifyManager: MutableList<SvipBannerListener> = mutableListOf()
    //页面的name
    var pageName: String? = null

    val bannerImageLoader: PlayerSvipBannerView.BannerImageSetter = BannerImageLoader()

    fun addListener(listener: SvipBannerListener) {
        if (!notifyManager.contains(listener)) {
            notifyManager.add(listener)
        }
    }

    fun removeListener(listener: SvipBannerListener) {
        notifyManager.remove(listener)
    }

    /**
     * Logged-out users are sent to the login page first. The popup action with the exact extra
     * text opens the purchase panel for the playing chapter. Any other action goes to ActionRouter
     * with extra parsed as a long id, and -1 is given to NumberParser as the fallback.
     */
    fun onBannerClick(actionType: Int, extra: String?) {
        if (!AccountManager.isLogin()) {
            ARouter.getInstance().build("/account/login").navigation()
            return
        }
        when {
            // Both the action type and this exact extra text must match; the same action type with
            // any other extra falls through to the router branch.
            actionType == BANNER_ACTION_POPUP_SVIP && extra == "pageName=popupVipPanel" -> {
                SvipPurchaseHelper.openSvipPurchasePanel(source, resourceDetail, PlayingChapterHolder.getPlayingChapter())
            }
            else -> {
                val id = NumberParser.parseLong(extra, -1L)
                ActionRouter.getInstance().build(actionType).withLong("id", id).navigation()
            }
        }
    }

    /**
     * Call whenever the player data changes; each call replaces the stored fields, and every path
     * ends by notifying visibility.
     */
    fun updateSvipData(
        playerData: SvipPlayerData?,
        resourceDetail: ResourceDetail?,
        source: String?
    ) {
        this.playerData = playerData
        this.resourceDetail = resourceDetail
        this.source = source

        // A null playerData also fails this check because the safe call yields null, so no data
        // hides the banner and empties the queue; past this point playerData is smart-cast to
        // non-null.
        if (
            playerData?.isExclusiveBook() != 1 //判断是否是专属书籍
        ) {
            LogFactory.getLogger(LogConfig.DEFAULT).d(TAG, "handleSvipData hide all, isExclusiveBook=${this.playerData?.isExclusiveBook()}")
            showBanner = false
            marketingSvipList.clear()
            notifyVisibility()
            return
        }

        // Members and trial members get the queued marketing items; everyone else gets the single
        // non-member banner.
        if (ServerTime.isSvip() || ServerTime.isSvipTrial()) {

            // 营销Banner列表
            if (playerData.marketingSvip.isNullOrEmpty()) {
                LogFactory.getLogger(LogConfig.DEFAULT).d(TAG, "handleSvipData hide svip marketing")
                showBanner = false
                marketingSvipList.clear()
            } else {
                marketingSvipList.clear()
                // Null entries are dropped, so a list holding only nulls leaves the queue empty
                // and refreshCurrentMarketingItem hides the banner.
                marketingSvipList.addAll(playerData.marketingSvip!!.toList().filterNotNull())
                // Listeners get the head item here, before the visibility notification at the end
                // of the method.
                refreshCurrentMarketingItem()
            }
        } else {
            // 未开通人群
            if (playerData.marketingNonSvip == null) {
                LogFactory.getLogger(LogConfig.DEFAULT).d(TAG, "handleSvipData hide nonSvip marketing")
                showBanner = false
            } else {
                showBanner = true
                // Fires before notifyVisibility, so listeners see onNonSvipShown first and then
                // visible=true.
                notifyNonSvipShown()
            }
        }

        notifyVisibility()
    }

    /**
     * Reads straight through the stored playerData, so it is null until updateSvipData receives
     * data that carries a non-member view.
     */
    val marketingNonSvip: MarketingNonSvipView?
        get() = playerData?.marketingNonSvip

    /** The report trace of the page the banner shows on. */
    private var traceId: String? = null

    /**
     * Set this before reportExposure for the trace to be included; otherwise the report map
     * carries null for it.
     */
    fun setTraceId(traceId: String?) {
        this.traceId = traceId
    }

    /** Reports the non-member banner with its report ids ([pt], [pv]) and the page's trace. */
    fun reportExposure(pt: String?, pv: String?) {
        exposure.ExposureReporter.getReporter()
            .reportElement("svip_banner", mapOf("pt" to pt, "pv" to pv, "lr_trace_id" to traceId))
    }

    private fun notifyVisibility() {
        notifyManager.forEach { it.onVisibilityChanged(showBanner) }
    }

    private fun notifyNonSvipShown() {
        notifyManager.forEach { it.onNonSvipShown() }
    }

    private fun notifyMarketingViewChanged(view: MarketingSvipView?) {
        notifyManager.forEach { it.onMarketingViewChanged(view) }
    }

    /**
     * 消费（移除）当前展示的 Banner
     */
    fun consumeFirstMarketingItem() {
        // Does nothing on an empty queue. Otherwise it removes the head, promotes the next item or
        // hides the banner, then re-sends visibility; handleMarketingResult calls it after a
        // successful action.
        if (marketingSvipList.isNotEmpty()) {
            marketingSvipList.removeAt(0)
            refreshCurrentMarketingItem()
            notifyVisibility()
        }
    }

    /**
     * Example: with items [A, B], A is shown; after one consume the queue is [B] and B is shown;
     * after another it is empty, showBanner becomes false and listeners receive null.
     */
    private fun refreshCurrentMarketingItem() {
        val first = marketingSvipList.firstOrNull()
        if (first != null) {
            showBanner = true
            notifyMarketingViewChanged(first)
        } else {
            showBanner = false
            notifyMarketingViewChanged(null)
        }
    }

    /**
     * 营销Banner点击行为：调用装备或领取接口
     */
    @SuppressLint("CheckResult")
    fun onMarketingItemClick(item: MarketingSvipView) {
        // Checks run in order, login then network, and each one stops the click with navigation or
        // a toast before any request is made.
        if (!AccountManager.isLogin()) {
            ARouter.getInstance().build("/account/login").navigation()
            return
        }
        if (!NetWorkUtil.isNetworkConnected()) {
            ToastUtil.showToast(R.string.tips_no_internet2)
            return
        }

        val actionType = item.actionType
        val actionId = item.actionId

        // Items with no action stop here; types outside the five handled ones return from the else
        // branch below without a request.
        if (actionType == BANNER_ACTION_NONE) return

        val observable: Observable<DataResult<AcquireResult>> = when (actionType) {
            // Avatar frame, comment background and skin are equipped, while badge and medal are
            // claimed; the first argument is 0 for both calls, and toInt keeps only the low 32
            // bits of actionId.
            BANNER_ACTION_EQUIP_AVATAR,
            BANNER_ACTION_EQUIP_COMMENT_BG,
            BANNER_ACTION_EQUIP_PLAYER_SKIN ->
                LoginServer.equipDecoration(0, actionType, actionId.toInt())

            BANNER_ACTION_EQUIP_BADGE,
            BANNER_ACTION_EQUIP_MEDAL ->
                LoginServer.claimDecoration(0, actionType, actionId.toInt())

            else -> return
        }

        // Results are handled on the main thread, where the toasts, callbacks and queue changes
        // run.
        observable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result -> handleMarketingResult(actionType, item, this, actionId, result) },
                { error -> handleMarketingError(error) }
            )
    }

    /**
     * Callbacks are delivered synchronously, in registration order, from the controller's notify
     * helpers.
     */
    interface SvipBannerListener {
        /**
         * Banner 可见性变化回调
         */
        fun onVisibilityChanged(visible: Boolean)

        /**
         * 非会员 Banner 展示回调
         */
        fun onNonSvipShown()

        /**
         * 当前展示的营销 Banner Item 变化回调
         */
        fun onMarketingViewChanged(view: MarketingSvipView?)
    }

    /**
     * Holds the same numbers as the private action constants in the companion; the controller's
     * branches compare against those Int constants, not against this enum.
     */
    enum class BannerActionType(val type: Int) {
        BANNER_ACTION_NONE(0),
        /** 装备头像边框 */
        BANNER_ACTION_EQUIP_AVATAR(1),
        /** 装备评论框 */
        BANNER_ACTION_EQUIP_COMMENT_BG(2),
        /** 装备播放器皮肤 */
        BANNER_ACTION_EQUIP_PLAYER_SKIN(3),
        /** 领取勋章 */
        BANNER_ACTION_EQUIP_BADGE(5),
        BANNER_ACTION_EQUIP_MEDAL(6),
    }

    companion object {
        private const val TAG = "SvipBannerController"
        /**
         * Compared with MarketingSvipView.actionType and passed to the equip and claim requests; 4
         * has no constant, so such items return without a request.
         */
        private const val BANNER_ACTION_NONE = 0
        private const val BANNER_ACTION_EQUIP_AVATAR = 1
        private const val BANNER_ACTION_EQUIP_COMMENT_BG = 2
        private const val BANNER_ACTION_EQUIP_PLAYER_SKIN = 3
        private const val BANNER_ACTION_EQUIP_BADGE = 5  // 领取勋章
        private const val BANNER_ACTION_EQUIP_MEDAL = 6
        /**
         * Matched only in onBannerClick, together with the extra text, to open the purchase panel
         * instead of routing.
         */
        private const val BANNER_ACTION_POPUP_SVIP = 100001  // 弹SVIP购买层


        /**
         * Success means status 0, so a null result counts as failure.
         */
        private fun handleMarketingResult(
            actionType: Int,
            item: MarketingSvipView,
            controller: SvipBannerController,
            actionId: Long,
            result: DataResult<AcquireResult>?
        ) {
            val success = result?.status == 0
            if (success) {
                // Ends up empty for the equip types and for medal, and holds the badge's display
                // number (or null) for a badge; it goes into the event and to
                // onMarketingDataChanged.
                var decoName: String? = null
                when (actionType) {
                    BANNER_ACTION_EQUIP_AVATAR -> {
                        ToastUtil.showToast(R.string.wear_success_tip)
                        decoName = ""
                        // Records the new avatar frame in AccountManager from the clicked item's
                        // fields rather than from the response body.
                        AccountManager.setEquippedHeadPicDecoration(EquippedHeadPicDecoration(0, item.actionId, item.decoPicUrl, item.decoName))
                    }

                    BANNER_ACTION_EQUIP_COMMENT_BG -> {
                        ToastUtil.showToast(R.string.wear_success_tip)
                        decoName = ""
                        AccountManager.setEquippedCommentBg(EquippedCommentBg(0, item.decoPicUrl, item.decoName))
                    }

                    BANNER_ACTION_EQUIP_PLAYER_SKIN -> {
                        ToastUtil.showToast(R.string.wear_success_tip)
                        decoName = ""
                        // Saves the equipped skin id under this key before the controller's skin
                        // callback runs.
                        SpHelper.putLong("key_current_equipped_skin_id", item.actionId)
                        controller.onSkinChanged?.invoke(item.actionId)
                    }

                    BANNER_ACTION_EQUIP_BADGE -> {
                        // Only the badge branch reads the response body; a missing decoration or
                        // detail leaves decoName null.
                        decoName = (result?.data as? AcquireResult)?.decoration?.detail?.displayNo
                        ToastUtil.showToast(R.string.claim_success_tip)
                    }

                    else -> {
                        // Only the medal type reaches this branch, because the other types never
                        // send a request.
                        decoName = ""
                        if (actionType == BANNER_ACTION_EQUIP_MEDAL) {
                            ToastUtil.showToast(R.string.claim_success_tip)
                        }
                    }
                }
                LogFactory.getLogger(LogConfig.DEFAULT).d(TAG, "handleSvipMarketingAction success, actionType=$actionType, actionId=$actionId")
                // Posted on the default EventBus for every successful type, with the item's id,
                // the action type and the resolved name.
                EventBus.getDefault().post(DecorationUpdateEvent(item.actionId, actionType, decoName))
                if (actionType == BANNER_ACTION_EQUIP_BADGE || actionType == BANNER_ACTION_EQUIP_MEDAL) {
                    controller.onMarketingDataChanged?.invoke(item, decoName)
                }
                // Pops index 0 of the queue, which is the item the banner shows.
                controller.consumeFirstMarketingItem()
            } else {
                LogFactory.getLogger(LogConfig.DEFAULT).d(TAG, "handleSvipMarketingAction fail, status=${result?.status}")
                ToastUtil.showToastMsg(result!!.msg)
            }
        }

        /**
         * Any stream error only logs and shows a generic toast; the queue and the banner stay
         * unchanged.
         */
        private fun handleMarketingError(e: Throwable) {
            LogFactory.getLogger(LogConfig.DEFAULT).d(TAG, "handleSvipMarketingAction error: ${e.message}")
            ToastUtil.showToast(R.string.boutique_tip_data_error)
        }
    }
}
