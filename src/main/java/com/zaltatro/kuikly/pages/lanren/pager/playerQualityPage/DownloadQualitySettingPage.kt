/*
 * A settings page lists download audio qualities held by DownloadQualityViewModel and applies the
 * one the user taps, once login, network and VIP or SVIP checks pass. created builds the view
 * model and reads the VIP info, viewDidLoad starts loading and subscribes to user and VIP events,
 * and viewDestroyed undoes both. A choice blocked by login or membership is kept in
 * pendingQuality. It is retried from onUserInfoChanged once a later notification finds the user
 * logged in. The observable loading flag shows a full-page loading overlay until the load
 * finishes.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.zaltatro.kuikly.pages.common.postDelayed
import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.common.LRRouter
import com.zaltatro.kuikly.pages.lanren.common.PageNavigator
import com.zaltatro.kuikly.pages.lanren.common.notify.NotifyManager
import com.zaltatro.kuikly.pages.lanren.common.others.LRLoadingView
import com.zaltatro.kuikly.pages.lanren.common.player.LRPlayerBridge
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.component.LRNaviBar
import com.zaltatro.kuikly.pages.lanren.data.user.UserManager
import com.zaltatro.kuikly.pages.lanren.data.vip.VipModel
import com.zaltatro.kuikly.pages.lanren.dtElement
import com.zaltatro.kuikly.pages.lanren.dtPage
import com.zaltatro.kuikly.pages.lanren.module.LRBridgeModule
import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.model.QualityItem
import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.model.ResQualityTag
import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.view.ResQualityItemView
import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.viewModel.DownloadQualityViewModel
import com.zaltatro.kuikly.pages.lanren.utils.CoroutineUtils
import com.zaltatro.kuikly.pages.lanren.utils.VipUtils
import com.zaltatro.kuikly.utils.TimeUtils
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.module.NotifyModule
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.List
import sn.ThemeColors
import un.NetworkMonitor

class DownloadQualitySettingPage : BasePage() {
    /**
     * Observable, and overwritten on every privilege check so the latest VIP info is used.
     */
    private var vipModel: VipModel by observable(VipModel())
    private val notifier = NotifyManager()

    private var loading: Boolean by observable(false)

    /**
     * Nullable. It is fetched again in onUserInfoChanged so the login state is current after
     * returning from the login route.
     */
    private var userManager: UserManager? = null
    private val playerBridge = LRPlayerBridge()


    /**
     * Assigned in created; contentList, useQuality and loadData all read it.
     */
    private lateinit var viewModel: DownloadQualityViewModel

    /**
     * 页面默认生命周期函数
     */
    override fun created() {
        super.created()
        viewModel = DownloadQualityViewModel(PageContextHelper.bridge(this))
        userManager = UserManager.getInstance()
        vipModel = UserManager.getInstance()?.getVipInfo() ?: VipModel()
    }

    /**
     * 页面默认生命周期函数
     */ 
    override fun viewDestroyed() {
        super.viewDestroyed()
        unregisterNotifications()
        playerBridge.release()
    }

    /**
     * 页面默认生命周期函数
     */
    override fun viewDidLoad() {
        super.viewDidLoad()
        loadData()
        registerNotifications()
        // showVipPanel gets its entity type and id from this bridge's player state.
        playerBridge.attach(PageContextHelper.bridge(this), acquireModule(NotifyModule.MODULE_NAME) as NotifyModule)
    }

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            attr {
                dtPage(this) {
                    pageId = "u37"
                }
                backgroundColor(ThemeColors.background())
            }

            ctx.naviBar().invoke(this)
            ctx.contentList().invoke(this)
            ctx.loadingView().invoke(this)
        }
    }

    private fun contentList(): ViewBuilder {
        val ctx = this
        return {
            attr {
                flex(1f)
                // The content fills what remains below the bar, e.g. a 812 page with an 88 bar
                // leaves 724.
                height(ctx.pageData.pageViewHeight - ctx.pageData.navigationBarHeight)
            }
            List {
                attr {
                    flex(1f)
                    width(ctx.pageData.pageViewWidth)
                }
                // The rows are driven by viewModel.qualityList; item and index come from each
                // element of it.
                vforIndex({ ctx.viewModel.qualityList }) { item, index, _ ->
                    ResQualityItemView {
                        attr {
                            dtElement(this) {
                                elementId = "sound_quality_btn"
                                params = mapOf("lr_element_val" to item.type.rawValue.toString())
                            }
                            // Only the first row gets the larger gap below the navigation bar.
                            if (index == 0) {
                                marginTop(20f)
                            } else {
                                marginTop(8f)
                            }
                            name = item.name
                            desc = item.description
                            vip = item.tag == ResQualityTag.VIP.rawValue
                            svip = item.tag == ResQualityTag.SVIP.rawValue
                            // The highlight matches on type alone, while the click check below
                            // compares whole items with !=.
                            selected = item.type == ctx.viewModel.curQuality?.type
                        }
                        event {
                            click {
                                // Tapping the item that is already current does nothing.
                                if (ctx.viewModel.curQuality != item) {
                                    ctx.useQuality(item)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun loadingView(): ViewBuilder {
        val ctx = this
        return {
            vif({ ctx.loading }) {
                LRLoadingView {
                    attr {
                        backgroundColor(ThemeColors.background())
                    }
                }
            }
        }
    }

    private fun naviBar(): ViewBuilder {
        return {
            LRNaviBar {
                attr {
                    title("下载音质设置")
                    showBackIcon()
                    setDarkText(true)
                    backgroundColor(ThemeColors.background())
                }
            }
        }
    }


    /**
     * Time of the last accepted user-info event, used by isRefreshDue. Starting at 0 lets the
     * first event through.
     */
    private var lastLoadTime: Long = 0L
    /**
     * A quality the user picked but could not apply yet because of login or membership.
     */
    private var pendingQuality: QualityItem? = null

    private fun useQuality(model: QualityItem) {
        // Cleared first so an older blocked choice is not retried after this newer tap.
        pendingQuality = null

        // Only an explicit false counts as logged out. A null userManager skips this branch and
        // falls through to the later checks.
        if (userManager?.isLogin() == false) {
            pendingQuality = model
            LRRouter.openRoute(PageContextHelper.pager(this), PT.OUTSIDE_JUMP_LOGIN)
        } else if (!NetworkMonitor.isAvailable()) {
            LRBridgeModule.showToast(PageContextHelper.bridge(this), "当前无网络，请检查网络设置")
        } else if (model.tag == ResQualityTag.SVIP.rawValue && !checkSvipPrivilege(userManager)) {
            pendingQuality = model
            showVipPanel(8)
        } else if (model.tag == ResQualityTag.VIP.rawValue && !checkVipPrivilege(userManager)) {
            pendingQuality = model
            showVipPanel()
        } else {
            // Runs in the page's lifecycle scope; the view model does the actual switch.
            CoroutineUtils.launch(pager.lifecycleScope) {
                viewModel.useQuality(model)
            }
        }
    }

    fun loadData() {
        // Ignores calls while a load is running. The finally block clears the flag even if
        // loadData throws, so the overlay cannot stay up.
        if (loading) return
        loading = true
        CoroutineUtils.launch(pager.lifecycleScope) {
            try {
                viewModel.loadData()
            } finally {
                loading = false
            }
        }
    }

    private fun checkVipPrivilege(userManager: UserManager?): Boolean {
        vipModel = userManager?.getVipInfo() ?: VipModel()
        // VIP needs both membership and a non-expired state, whereas the SVIP check only asks
        // VipUtils.isSvip.
        return VipUtils.isVip(vipModel) && (!VipUtils.isExpired(vipModel))
    }

    private fun checkSvipPrivilege(userManager: UserManager?): Boolean {
        vipModel = userManager?.getVipInfo() ?: VipModel()
        return VipUtils.isSvip(vipModel)
    }

    private fun showVipPanel(scenesType: Int = 0) {
        // With no player state the callback returns early and no popup opens.
        playerBridge.withPlayerState { state ->
            state ?: return@withPlayerState
            PageNavigator.openPopup(
                PageContextHelper.pager(this), "popupVipPanel", true,
                mapOf(
                    "entityType" to state.entityType.rawValue,
                    "entityId" to state.entityId,
                    "entityName" to "",
                    "styleVersion" to 2,
                    "vipFirstStyleVersion" to 2,
                    "scenesType" to scenesType
                )
            )
        }
    }

    private fun registerNotifications() {
        val notifyModule = acquireModule(NotifyModule.MODULE_NAME) as NotifyModule
        // iOS listens for the VIP info update and other platforms for the user change. Both also
        // get LR_EVENT_USER_VIP_CHANGE, so one change can fire twice, which isRefreshDue filters.
        if (pageData.isIOS) {
            notifier.register(
                notifyModule,
                "LR_EVENT_VIP_INFO_UPDATE"
            ) {
                onUserInfoChanged()
            }
        } else {
            notifier.register(
                notifyModule,
                "LR_EVENT_USER_CHANGE"
            ) {
                onUserInfoChanged()
            }
        }
        notifier.register(
            notifyModule,
            "LR_EVENT_USER_VIP_CHANGE"
        ) {
            onUserInfoChanged()
        }
    }

    private fun unregisterNotifications() {
        val notifyModule = acquireModule(NotifyModule.MODULE_NAME) as NotifyModule
        notifier.unregister(notifyModule)
    }

    private fun onUserInfoChanged() {
        // Example: with lastLoadTime 1000, an event at 1400 is dropped because 1500 < 1400 is
        // false, while one at 1600 passes.
        if (!isRefreshDue()) return
        lastLoadTime = TimeUtils.now()

        userManager = UserManager.getInstance()
        if (userManager?.isLogin() == true && pendingQuality != null) {
            // iOS retries this captured value at once. Android waits 1000 and re-reads
            // pendingQuality, so a newer pick or a cleared value in the meantime wins.
            val quality = pendingQuality

            if (pageData.isAndroid) {
                postDelayed(this, 1000) {
                    pendingQuality?.let {
                        useQuality(it)
                    }
                }
            } else {
                quality?.let {
                    useQuality(it)
                }
            }
        }
    }

    private fun isRefreshDue(): Boolean {
        // Accepts an event only when more than 500 TimeUtils.now() units have passed since the
        // last accepted one.
        return (lastLoadTime + 500) < TimeUtils.now()
    }
}
