/*
 * Renders a membership page as a pull-to-refresh list. The list head shows a banner when the user
 * is not logged in, a rights list when rights exist, or a recharge button otherwise, and a top
 * view floats once the list scrolls past the head height. Data flows from
 * VipPageViewModel.loadVipPageModel and UserManager into observable fields inside refresh's
 * callback, and writing those fields re-renders the views that read them. created runs initData,
 * which builds the helpers, starts the first refresh and subscribes to four notifications;
 * pageWillDestroy removes them all. Each refresh also fetches a pending order, and an unexpired
 * order drives a 100 ms self-rescheduling countdown.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.common.startTimer
import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.base.lrBridgeModule
import com.zaltatro.kuikly.pages.lanren.base.notifyModule
import com.zaltatro.kuikly.pages.lanren.common.reactiveProperty
import com.zaltatro.kuikly.pages.lanren.data.globalFree.GlobalFreeModeManager
import com.zaltatro.kuikly.pages.lanren.data.user.UserInfo
import com.zaltatro.kuikly.pages.lanren.data.user.UserManager
import com.zaltatro.kuikly.pages.lanren.data.user.VipCouponStat
import com.zaltatro.kuikly.pages.lanren.data.user.VipInfoVipLevel
import com.zaltatro.kuikly.pages.lanren.data.vip.PendingOrderModel
import com.zaltatro.kuikly.pages.lanren.data.vip.VipModel
import com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.VipTopView
import com.zaltatro.kuikly.pages.lanren.pager.vipPage.viewModel.VipPageViewModel
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.zaltatro.kuikly.pages.lanren.utils.VipUtils
import com.zaltatro.kuikly.pages.lanren.utils.launchSafely
import com.zaltatro.kuikly.utils.JsonColorUtils
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.datetime.DateTime
import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.velseif
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.timer.clearTimeout
import com.tencent.kuikly.core.views.List
import com.tencent.kuikly.core.views.PAG
import com.tencent.kuikly.core.views.PAGView
import com.tencent.kuikly.core.views.Refresh
import com.tencent.kuikly.core.views.RefreshView
import com.tencent.kuikly.core.views.RefreshViewState
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import network.NetworkMonitor

class VipPage : BasePage() {
    /**
     * Keys returned by addNotify in initData; pageWillDestroy hands each one back to removeNotify,
     * and a null key means that subscription was never made.
     */
    private var userChangeNotifyKey: String? = null
    private var userVipChangeNotifyKey: String? = null
    private var userSVipChangeNotifyKey: String? = null
    private var refreshVipPageNotifyKey: String? = null

    /**
     * Observable fields: assigning one re-runs the vif conditions and attr blocks that read it,
     * which is how refresh results reach the views.
     */
    internal var vipModel by observable(VipModel())
    /**
     * 1000 matches the fallback used whenever UserManager supplies no price.
     */
    internal var miniPrice by observable(1000)
    /**
     * True only when the user is VIP, is not SVIP and the minimum SVIP product type equals 7; in
     * that case miniPrice is taken from sVipMiniPrice.
     */
    internal var sVipProductType by observable(false)
    internal var vipCouponStat by reactiveProperty<VipCouponStat?>(null)
    internal var userInfo by observable(UserInfo())
    internal var vipInfoVipLevel by observable(VipInfoVipLevel())
    internal var expirePointsDailyReduceStat by observable<String?>(null)
    internal var expirePointsTotalReduceStat by observable<String?>(null)
    internal var pendingOrderModel by observable(PendingOrderModel())
    internal var showPendingOrder by observable(false)
    /**
     * Milliseconds until the pending order expires; the countdown subtracts 100 per tick.
     */
    internal var remainingTime by observable(0L)
    internal var showTopView by observable(false)
    /**
     * Set by the not-logged-in head's layout callback and compared with the list's scroll offset;
     * it keeps its last value, starting at 0, while another head is shown.
     */
    internal var headHeight by observable(0f)
    internal var pagViewRef: ViewRef<PAGView>? = null
    internal var refreshViewRef: ViewRef<RefreshView>? = null
    internal var vipTopViewRef: ViewRef<VipTopView>? = null
    private var bottomPagViewRef: ViewRef<PAGView>? = null
    internal var isLogin by observable(false)
    /**
     * Id returned by startTimer, kept so clearTimeout can cancel the pending tick.
     */
    private var countdownTimer by observable<String?>(null)
    private var userManager: UserManager? = null
    private var navigationId = 0L
    /**
     * Head height is content width times this ratio, e.g. 390 × 0.6613333 ≈ 257.9.
     */
    internal val widthRatio = 0.6613333f
    internal var vipPageViewModel: VipPageViewModel? = null
    /**
     * Lets pageDidAppear load cached state on the first appearance and do a plain refresh on every
     * later one.
     */
    private var firstAppear = true
    /**
     * Incremented by one at the end of every refresh callback; readers react to the change, not
     * the value.
     */
    internal var resetAllPositionFlag by reactiveProperty(0)
    /**
     * Read only on the first appearance; when true it is cleared and a pull-refresh is started.
     */
    private var refreshWhenAppear by observable(false)
    private var globalFreeModeManager: GlobalFreeModeManager? = null
    /**
     * Caps the content width on wide screens; see getContentWidth.
     */
    internal val maxContentWidth = 390f

    /**
     * Taken from page params, 10 when the key is absent.
     */
    internal val loopTime: Int
        get() = pageData.params.optInt("loopTime", 10)

    /**
     * initData runs first, so its first refresh starts before globalFreeModeManager is assigned.
     */
    override fun created() {
        super.created()
        initData()
        globalFreeModeManager = GlobalFreeModeManager(lrBridgeModule())
    }

    /**
     * A LinkedHashMap keeps insertion order; the map holds the single key lr_vip_val and is handed
     * to JsonColorUtils for serialising.
     */
    internal fun getVipRespend(miniPrice: Int?): String {
        val map = LinkedHashMap<String, Any?>()
        map["lr_vip_val"] = miniPrice
        return JsonColorUtils.fromMap(map).toString()
    }

    /**
     * Clamps the level to at least 1, then shows the next level: 0 or 1 gives "V2", 3 gives "V4",
     * and 5 or more gives "V5".
     */
    internal fun getLevelText(vipLevel: Int): String {
        return "V${nextLevel(maxOf(vipLevel, 1))}"
    }

    /**
     * Experience membership wins first; otherwise the level is clamped to at least 1 and a
     * negative expire difference picks the over_time asset, e.g. level 0 expired gives
     * bg_vip_page_level_1_over_time.webp.
     */
    private fun getLevelBackgroundName(vipModel: VipModel?): String {
        return if (VipUtils.isExperience(vipModel)) {
            "bg_vip_page_level_experience.webp"
        } else {
            val expireDiff = VipUtils.getExpireDiff(vipModel)
            val level = maxOf(vipModel?.vipLevel ?: 0, 1)
            if (expireDiff < 0) {
                "bg_vip_page_level_${level}_over_time.webp"
            } else {
                "bg_vip_page_level_${level}_normal.webp"
            }
        }
    }

    internal fun getLevelOverTimeBackgroundName(vipModel: VipModel?): String {
        return "bg_vip_page_level_${maxOf(vipModel?.vipLevel ?: 0, 1)}_over_time.webp"
    }

    internal fun getLevelNormalBackgroundName(vipModel: VipModel?): String {
        return "bg_vip_page_level_${maxOf(vipModel?.vipLevel ?: 0, 1)}_normal.webp"
    }

    /**
     * A null or zero level falls back to 1, e.g. null gives vip_level_v1.pag.
     */
    internal fun getLevelPagName(vipLevel: Int?): String {
        val level = maxOf(vipLevel ?: 0, 1)
        return if (VipUtils.isSVip(vipModel)) "vip_level_v$level.pag" else "vip_level_v$level.pag"
    }

    /**
     * Only a strictly positive SVIP expire difference selects the active background; zero counts
     * as expired.
     */
    private fun getSVipBackgroundName(vipModel: VipModel?): String {
        return if (VipUtils.getSVipExpireDiff(vipModel) > 0L) "bg_vip_page_svip.webp" else "bg_vip_level_svip_expire.webp"
    }

    private fun getNormalOverTimePagName(): String {
        return "vip_level_normal_over_time.pag"
    }

    /**
     * A fixed height for the bottom PAG in buildModuleView, larger on iOS.
     */
    private fun getHeadTopOffset(): Float {
        return if (pageData.isIOS) 147f else 47f
    }

    /**
     * Screen width up to the cap: 375 stays 375, while 428 becomes 390.
     */
    internal fun getContentWidth(): Float {
        return minOf(pageData.pageViewWidth, maxContentWidth)
    }

    /**
     * Uses the same three-way split as getLevelBackgroundName: experience first, then expired when
     * the difference is below 0, otherwise active.
     */
    internal fun getLevelColor(vipModel: VipModel?): Color {
        return if (VipUtils.isExperience(vipModel)) {
            Color(0xFFFE6C35L)
        } else {
            if (VipUtils.getExpireDiff(vipModel) < 0) {
                Color(0xFF808080L)
            } else {
                Color(0xFFF4CE83L)
            }
        }
    }

    // 等级上限为 5
    private fun nextLevel(vipLevel: Int): Int {
        // takeIf yields null for 5 and above, so the elvis pins the result at 5: 4 gives 5 and 7
        // gives 5.
        return vipLevel.takeIf { it < 5 }?.plus(1) ?: 5
    }

    override fun body(): ViewBuilder {
        // Captured because, inside the builder lambdas, this refers to the container being built,
        // not the page.
        val ctx = this
        return {
            attr {
                // The black background and the full-screen layer are both added only when the
                // clearColor param is not 1.
                if (!ctx.isClearColor()) {
                    backgroundColor(Color.BLACK)
                }
            }
            vif({ !ctx.isClearColor() }) {
                View {
                    attr {
                        absolutePositionAllZero()
                    }
                }
            }
            // A flex placeholder fills the page while the view model is null; the list is built
            // once it exists.
            vif({ ctx.vipPageViewModel == null }) {
                View {
                    attr {
                        flex(1f)
                    }
                }
            }
            velseif({ ctx.vipPageViewModel != null }) {
                ctx.buildContentList()(this)
            }
            // Declared after the list so the top view is stacked above it.
            vif({ ctx.showTopView }) {
                ctx.buildTopView()(this)
            }
        }
    }

    private fun buildContentList(): ViewBuilder {
        return {
            List {
                attr {
                    flex(1f)
                }
                event {
                    scroll {
                        // The floating top view appears once the list scrolls beyond the measured
                        // head height.
                        showTopView = it.offsetY > headHeight
                    }
                }
                Refresh {
                    ref {
                        refreshViewRef = it
                    }
                    attr {
                        height(50f)
                    }
                    event {
                        refreshStateDidChange {
                            // Pulling into REFRESHING reloads; refresh's callback calls endRefresh
                            // to close the header.
                            if (it == RefreshViewState.REFRESHING) {
                                this@VipPage.refresh(false)
                            }
                        }
                    }
                }
                // isLogin is set only in the refresh callback, so the not-logged-in head shows
                // until the first load returns.
                vif({ isLogin }) {
                    buildLoggedInHeadView()(this)
                }
                velse {
                    buildNotLoginHeadView()(this)
                }
                buildModuleView()(this)
            }
        }
    }

    private fun buildLoggedInHeadView(): ViewBuilder {
        return {
            // Users with rights items get the user info and rights text; everyone else gets the
            // recharge button.
            vif({ hasVipRights() }) {
                buildUserInfoWithRightsList()(this)
            }
            velse {
                buildNeverRechargeView()(this)
            }
        }
    }

    private fun buildModuleView(): ViewBuilder {
        return {
            View {
                attr {
                    width(getContentWidth())
                    alignSelfCenter()
                }
                PAG {
                    ref {
                        bottomPagViewRef = it
                    }
                    attr {
                        size(getContentWidth(), getHeadTopOffset())
                        // The asset follows vipModel.vipLevel, so a refresh that changes the level
                        // swaps the animation.
                        src(getLevelPagName(vipModel.vipLevel))
                    }
                }
            }
        }
    }

    private fun buildNeverRechargeView(): ViewBuilder {
        return {
            View {
                attr {
                    width(getContentWidth())
                }
                // Button text and price come from the current rights count and miniPrice at build
                // time.
                buildVipButtonWithRedBag(getVipRightsText(), miniPrice)(this)
            }
        }
    }

    private fun buildNotLoginHeadView(): ViewBuilder {
        return {
            View {
                attr {
                    width(getContentWidth())
                    height(getContentWidth() * widthRatio)
                }
                event {
                    layoutFrameDidChange {
                        // Feeds the scroll threshold used to toggle showTopView.
                        headHeight = it.height
                    }
                }
                PAG {
                    ref {
                        pagViewRef = it
                    }
                    attr {
                        // Same size as the container, so the animation fills the head exactly.
                        size(getContentWidth(), getContentWidth() * widthRatio)
                        src(getNormalOverTimePagName())
                    }
                }
            }
        }
    }

    private fun buildTopView(): ViewBuilder {
        return {
            VipTopView {
                ref {
                    vipTopViewRef = it
                }
            }
        }
    }

    private fun buildUserInfoWithRightsList(): ViewBuilder {
        return {
            // UserInfoBlock receives the page itself and reads it through the alias members at the
            // end of the class.
            View(UserInfoBlock(this@VipPage))
            View {
                attr {
                    width(getContentWidth())
                }
                Text {
                    attr {
                        text(getVipRightsText())
                        color(getLevelColor(vipModel))
                    }
                }
            }
        }
    }

    internal fun buildVipButtonWithRedBag(btnText: String, miniPrice: Int?): ViewBuilder {
        return {
            View {
                attr {
                    allCenter()
                }
                Text {
                    attr {
                        text(btnText)
                    }
                }
            }
        }
    }

    internal fun hasVipRights(): Boolean {
        // True only when vipPageModel2 exists with at least one item; a null view model or an
        // empty list gives false.
        return vipPageViewModel?.vipPageModel2 != null && !vipPageViewModel?.vipPageModel2?.items.isNullOrEmpty()
    }

    // 体验会员、已过期或鸿蒙端
    private fun isLevelInactive(vipModel: VipModel?) =
        VipUtils.isExperience(vipModel) || VipUtils.getExpireDiff(vipModel) < 0 || pageData.isOhOs

    override fun pageDidAppear() {
        super.pageDidAppear()
        if (firstAppear) {
            firstAppear = false
            val pager = this

            // Runs in the pager's lifecycle scope; a failure is logged and the previous
            // pendingOrderModel stays.
            getPager().lifecycleScope.launchSafely {
                try {
                    pager.pendingOrderModel = vipPageViewModel?.requestPendingOrder() ?: PendingOrderModel()
                    pager.refreshPendingOrder()
                } catch (e: Exception) {
                    LogUtils.error("VipPage", "更新待支付订单状态失败: ${e.message}")
                }
            }
            val vipModel = userManager?.getVipInfo() ?: VipModel()
            pager.vipModel = vipModel
            // Same rule as the refresh callback, applied to cached UserManager values so the first
            // display has a price before the network answers.
            pager.sVipProductType = userManager?.isVip == true && userManager?.isSVip == false && userManager?.getMinSVIPProductType() == 7
            if (userManager?.isVip == true && userManager?.isSVip == false && userManager?.getMinSVIPProductType() == 7) {
                pager.miniPrice = userManager?.sVipMiniPrice ?: 1000
            } else {
                // The elvis binds only to the else branch: on HarmonyOS the price is
                // vipModel.minVipPrice, otherwise vipMiniPrice or 1000.
                pager.miniPrice = if (pageData.isOhOs) vipModel.minVipPrice else userManager?.vipMiniPrice ?: 1000
            }
            val userInfo = userManager?.syncGetUserInfo() ?: UserInfo()
            pager.userInfo = userInfo
            // Called after vipModel and userInfo are set, so the top view reads the new values.
            vipTopViewRef?.view?.initData()
            // 判断是否需要刷新，如果有则刷新
            if (pager.refreshWhenAppear) {
                pager.refreshWhenAppear = false
                // beginRefresh drives the header into REFRESHING, whose handler calls
                // refresh(false).
                refreshViewRef?.view?.beginRefresh(true)
            }
        } else {
            refresh(false)
        }
    }

    private fun initData() {
        navigationId = pagerData.params.optLong("navigation_id")
        userManager = UserManager(lrBridgeModule())
        vipPageViewModel = VipPageViewModel(lrBridgeModule(), pageData.isOhOs)
        // The first load runs before the notification subscriptions exist.
        refresh(true)
        // 用户、会员状态变更时刷新页面
        userChangeNotifyKey =
            notifyModule().addNotify("LR_EVENT_USER_CHANGE") {
                refresh(false)
            }

        userVipChangeNotifyKey =
            notifyModule().addNotify("LR_EVENT_USER_VIP_CHANGE") {
                refresh(false)
            }

        userSVipChangeNotifyKey =
            notifyModule().addNotify("LR_EVENT_USER_SVIP_CHANGE") {
                refresh(false)
            }

        refreshVipPageNotifyKey =
            notifyModule().addNotify("LR_EVENT_REFRESH_VIP_PAGE") {
                refreshViewRef?.view?.beginRefresh(true)
            }
    }

    internal fun refresh(needFaker: Boolean) {
        LogUtils.info("VipPage", "refresh 刷新内容")
        // The callback ignores its argument and reads everything back from
        // vipPageViewModel.vipPageModel2.
        vipPageViewModel?.loadVipPageModel(needFaker) { _ ->
            val pager = this
            val vipModel = userManager?.getVipInfo() ?: VipModel()
            pager.vipModel = vipModel
            val userInfo = userManager?.syncGetUserInfo() ?: UserInfo()
            pager.userInfo = userInfo
            val couponStat = vipPageViewModel?.vipPageModel2?.detail?.couponStat ?: VipCouponStat()
            pager.vipCouponStat = couponStat
            pager.vipInfoVipLevel = vipPageViewModel?.vipPageModel2?.detail?.vipInfoVipLevel ?: VipInfoVipLevel()
            // A missing daily stat becomes an empty string, while a missing total stays null.
            pager.expirePointsDailyReduceStat = vipPageViewModel?.vipPageModel2?.detail?.expirePointsDailyReduceStat ?: ""
            pager.expirePointsTotalReduceStat = vipPageViewModel?.vipPageModel2?.detail?.expirePointsTotalReduceStat
            // Logged in only when both account and token are non-empty.
            pager.isLogin = pager.userInfo.account.isNotEmpty() && pager.userInfo.token.isNotEmpty()
            // Also called after the initial refresh(true), when no pull is in progress.
            pager.refreshViewRef?.view?.endRefresh()
            pager.sVipProductType = userManager?.isVip == true && userManager?.isSVip == false && userManager?.getMinSVIPProductType() == 7
            if (userManager?.isVip == true && userManager?.isSVip == false && userManager?.getMinSVIPProductType() == 7) {
                pager.miniPrice = userManager?.sVipMiniPrice ?: 1000
            } else {
                pager.miniPrice = if (pageData.isOhOs) pager.vipModel.minVipPrice else userManager?.vipMiniPrice ?: 1000
            }
            LogUtils.info("VipPage", "refresh call back $refreshViewRef")
            // 在这里能拿到 view
            vipTopViewRef?.view?.initData()
            // Readers watch the change, so any increment, even one wrapping on overflow, still
            // signals a reset.
            pager.resetAllPositionFlag += 1
            // Data is applied first; the offline toast only tells the user it may be stale.
            if (!NetworkMonitor.isConnected()) {
                pager.lrBridgeModule().showToast("当前无网络，请检查网络设置")
            }
        }
        // 立即刷新待支付订单状态
        getPager().lifecycleScope.launchSafely {
            try {
                pendingOrderModel = vipPageViewModel?.requestPendingOrder() ?: PendingOrderModel()
                refreshPendingOrder()
            } catch (e: Exception) {
                LogUtils.error("VipPage", "更新待支付订单状态失败: ${e.message}")
            }
        }
    }

    /**
     * Remaining time is expireTime minus now; e.g. expire 1,000,000 and now 940,000 leaves 60,000
     * ms to count down. iOS needs only a suitsView, while other platforms also need orderView
     * status 0, and any exception hides the banner.
     */
    private fun refreshPendingOrder() {
        try {
            val now = DateTime.currentTimestamp()
            val remainingTimeMs = pendingOrderModel.expireTime - now
            if (pagerData.isIOS) {
                if (pendingOrderModel.suitsView != null && remainingTimeMs > 0) {
                    showPendingOrder = true
                    remainingTime = remainingTimeMs
                    startCountdownTimer()
                } else {
                    showPendingOrder = false
                    remainingTime = 0L
                    clearCountdownTimer()
                }
            } else {
                if (pendingOrderModel.suitsView != null && pendingOrderModel.orderView?.status == 0 && remainingTimeMs > 0) {
                    showPendingOrder = true
                    remainingTime = remainingTimeMs
                    startCountdownTimer()
                } else {
                    showPendingOrder = false
                    remainingTime = 0L
                    clearCountdownTimer()
                }
            }
        } catch (e: Exception) {
            LogUtils.warn("VipPage", "更新待支付订单状态失败: ${e.message}")
            showPendingOrder = false
            remainingTime = 0L
            clearCountdownTimer()
        }
    }

    private fun startCountdownTimer() {
        // Clearing first keeps at most one tick pending even when this is called again from
        // refreshPendingOrder.
        clearCountdownTimer()
        countdownTimer = startTimer(100) {
            if (remainingTime > 0) {
                // Ticks overshoot below zero before hiding: 250 goes to 150, then 50, then -50,
                // and the fourth tick hides the banner, about 400 ms later.
                remainingTime -= 100
                startCountdownTimer() // 继续timer
            } else {
                // 倒计时结束暂时隐藏
                showPendingOrder = false
                clearCountdownTimer()
            }
        }
    }

    private fun clearCountdownTimer() {
        // Does nothing when no timer is pending, so repeated calls are harmless.
        countdownTimer?.let {
            clearTimeout(it)
            countdownTimer = null
        }
    }

    private fun getResourceCount(vipResourceCount: Long): Long {
        // Non-zero counts pass through; zero is replaced by one of two fixed counts depending on
        // whether the user is in global free mode.
        if (vipResourceCount == 0L) {
            return if (globalFreeModeManager?.isUserInGlobalFreeMode(userInfo.userMode) == true)
                285790L
            else 117506L
        }
        return vipResourceCount
    }

    private fun isClearColor() = pageData.params.optInt("clearColor") == 1

    internal fun getVipRightsText(): String {
        val itemCount = vipPageViewModel?.vipPageModel2?.items?.size ?: 0
        // Three items give " 3 大会员特权尊享中"; zero items drop the count prefix.
        return (if (itemCount > 0) " $itemCount 大" else "") + "会员特权尊享中"
    }

    override fun pageWillDestroy() {
        // Each subscription is removed with its own key, and the countdown is stopped so no tick
        // writes to the page after teardown.
        super.pageWillDestroy()
        userChangeNotifyKey?.let {
            notifyModule().removeNotify("LR_EVENT_USER_CHANGE", it)
        }
        userVipChangeNotifyKey?.let {
            notifyModule().removeNotify("LR_EVENT_USER_VIP_CHANGE", it)
        }
        userSVipChangeNotifyKey?.let {
            notifyModule().removeNotify("LR_EVENT_USER_SVIP_CHANGE", it)
        }
        refreshVipPageNotifyKey?.let {
            notifyModule().removeNotify("LR_EVENT_REFRESH_VIP_PAGE", it)
        }
        clearCountdownTimer()
    }

    // The page's members under the names its body pieces read them by.
    internal val viewModel: VipPageViewModel? get() = vipPageViewModel
    internal val pageId get() = pagerId
    internal fun viewModelOf() = vipPageViewModel
    internal fun vipModelOf() = vipModel
    internal fun priceOf() = miniPrice
    internal fun loopTimeOf() = loopTime
    internal val maxWidth get() = maxContentWidth
    internal val baseWidth get() = maxContentWidth
    internal val heightRatio get() = widthRatio
    internal val bgHeightRatio get() = widthRatio
    internal val bgWidth get() = getContentWidth()
    internal val bgPagAsset get() = getLevelPagName(vipModel.vipLevel)
    internal val resetPositionCount get() = resetAllPositionFlag
    internal fun resetAllPositionFlag() = resetAllPositionFlag
    /**
     * Delegates to headHeight, so this alias and both setters below all move the scroll threshold.
     */
    internal var notLoginHeadHeight by this::headHeight
    internal fun updateHeadHeight(height: Float) { headHeight = height }
    internal fun setHeaderHeight(height: Float) { headHeight = height }
    internal val scrollThreshold get() = headHeight
    internal fun setScrollBeyondThreshold(beyond: Boolean) { showTopView = beyond }
    /**
     * These aliases delegate to the ref fields themselves, so binding through either name replaces
     * the value seen by the other.
     */
    internal var topViewRef by this::vipTopViewRef
    internal var pagRef by this::pagViewRef
    internal val topViewVisible get() = showTopView
    internal val showTopViewState get() = showTopView
    internal val isShowPendingOrder get() = showPendingOrder
    internal val vipInfo get() = vipInfoVipLevel
    internal val canShowRights get() = hasVipRights()
    internal val title get() = getVipRightsText()
    internal fun reloadPage(needFaker: Boolean) = refresh(needFaker)
    internal fun bindPagView(ref: ViewRef<PAGView>) { pagViewRef = ref }
    internal fun bindRefreshView(ref: ViewRef<RefreshView>) { refreshViewRef = ref }
    internal fun levelText(vipLevel: Int) = getLevelText(vipLevel)
    internal fun activeColor(vipModel: VipModel?) = getLevelColor(vipModel)
    internal fun vipLevelAsset(vipLevel: Int?) = getLevelPagName(vipLevel)
    internal fun vipLevelIconAsset(vipModel: VipModel?) = getLevelNormalBackgroundName(vipModel)
    internal fun expiredVipLevelIconAsset(vipModel: VipModel?) = getLevelOverTimeBackgroundName(vipModel)
    internal fun vipRespend(miniPrice: Int?) = getVipRespend(miniPrice)
    internal fun buildRechargeButton(btnText: String, miniPrice: Int?) = buildVipButtonWithRedBag(btnText, miniPrice)
}
