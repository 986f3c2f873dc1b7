/*
 * Shows a playback-quality settings page that keeps one selected quality for Wi-Fi and another for
 * other networks. created builds the view model and user manager, reads the starting quality
 * levels from the page params, subscribes to network and account events, then loads the quality
 * list in a coroutine. Once applyInitialSelection sets the observable selections, body starts
 * rendering rows. A row click passes through selectQuality and executeQualitySelection, which
 * check login, connectivity and VIP tier, and the selection changes only after
 * viewModel.updateQuality reports success. A blocked choice is kept in pendingSelection and
 * replayed by userInfoChanged after login or a VIP change.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.zaltatro.kuikly.pages.common.postDelayed
import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.common.PageNavigator
import com.zaltatro.kuikly.pages.lanren.common.notify.NotifyManager
import com.zaltatro.kuikly.pages.lanren.common.player.LRPlayerBridge
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.component.ComponentUtils
import com.zaltatro.kuikly.pages.lanren.data.user.UserManager
import com.zaltatro.kuikly.pages.lanren.data.vip.VipModel
import com.zaltatro.kuikly.pages.lanren.dtPage
import com.zaltatro.kuikly.pages.lanren.network.NetWorkType
import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.model.QualityItem
import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.model.ResQualityLevel
import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.model.ResQualityTag
import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.viewModel.PlayerQualityViewModel
import com.zaltatro.kuikly.pages.lanren.utils.CoroutineUtils
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.zaltatro.kuikly.pages.lanren.utils.VipUtils
import com.zaltatro.kuikly.utils.TimeUtils
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.velseif
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.module.NotifyModule
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.List
import com.tencent.kuikly.core.views.View
import connectivity.NetworkMonitor
import eventbus.EventBus2
import theme.ThemeColors

internal class PlayerQualitySettingPage : BasePage() {

    /**
     * Set to a new UserManager in created, then replaced by UserManager.getInstance() in
     * userInfoChanged, so it can become null. The VIP checks read this field, while the login
     * check in selectQuality asks getInstance directly.
     */
    private var userManager : UserManager? = null

    /**
     * Assigned in created. body reads effectModel from it only after a selection exists, which
     * needs loadData to have run.
     */
    private lateinit var viewModel: PlayerQualityViewModel

    /**
     * Holds at most one deferred choice, as (item, isWifi). A later blocked choice overwrites an
     * earlier one, and userInfoChanged clears it before replaying it.
     */
    private var pendingSelection: Pair<QualityItem, Boolean>? = null
    /**
     * Starts at 0, so the first userInfoChanged call always passes the throttle.
     */
    private var lastRefreshTime = 0L

    /**
     * Stays null until applyInitialSelection finds an item whose type matches wifiQualityLevel.
     * While it is null, body renders no content even on a non-Wi-Fi network.
     */
    private var wifiSelectedQuality by observable<QualityItem?>(null)
    private var nonWifiSelectedQuality by observable<QualityItem?>(null)

    /**
     * Used only by applyInitialSelection to match a list item by type. Later selections are stored
     * as items, not levels.
     */
    private var wifiQualityLevel = ResQualityLevel.NORMAL
    private var noWifiQualityLevel = ResQualityLevel.NORMAL

    private val eventBus = EventBus2()

    // vip 信息
    var vipModel by observable(VipModel())

    /**
     * Decides which selection the rows compare against and which selection a click updates. The
     * initial true is overwritten in created from the bridge's current network type.
     */
    private var isWiFi by observable(true)

    /**
     * Collects the notify registrations made in setupNotifyEvents so that viewDestroyed can drop
     * all of them at once.
     */
    private val notifyManager = NotifyManager()

    /**
     * Bound in viewDidLoad and released in viewDestroyed. showVipPanel depends on it to read the
     * current playing entity.
     */
    private val playerBridge = LRPlayerBridge()

    override fun body(): ViewBuilder {
        // The builder lambdas run with the view container as receiver, so the page is captured as
        // ctx to reach its state.
        val ctx = this
        return {
            attr {
                dtPage {
                    pageId("u36")
                }
                flex(1f)
                backgroundColor(ThemeColors.pageBackground())
                flexDirectionColumn()
            }

            ComponentUtils.navigationBar(this) {
                attr {
                    title("当前播放")
                }
            }
            // 数据未就绪时不展示内容
            vif({ ctx.wifiSelectedQuality == null }) {}
            // 根据网络状态切换展示 Wi-Fi 设置和网络设置板块
            velseif({ ctx.isWiFi }) {
                // This branch and the velse branch render the same content. The split only makes a
                // change of isWiFi switch between them.
                ctx.renderQualityContent(ctx).invoke(this)
            }
            velse {
                ctx.renderQualityContent(ctx).invoke(this)
            }
        }
    }

    /**
     * Builds two titled sections whose lists both come from the same qualityList. Both lists
     * therefore show the same rows with the same selection state.
     */
    private fun renderQualityContent(ctx: PlayerQualitySettingPage): ViewBuilder {
        return {
            View {
                QualityTitle {
                    attr {
                        height(32f)
                        title("播放画质设置")
                    }
                }
            }
            List {
                attr {
                    flex(1f)
                }
                // Rows are matched to the selection by item equality, not by tag.
                ctx.viewModel.effectModel?.qualityList?.forEach { item ->
                    val isSelected = {
                        if (ctx.isWiFi) ctx.wifiSelectedQuality == item else ctx.nonWifiSelectedQuality == item
                    }

                    // The observables are read inside attr so the row can follow selection and
                    // network changes.
                    QualityRow {
                        attr {
                            qualityType = item.finalQuality.selectedText
                            itemTag = item.tag
                            selected = isSelected()
                            isWiFI = ctx.isWiFi
                            height(66f)
                        }
                        event {
                            click {
                                // isWiFi is read when the click happens, so the choice goes to
                                // whichever network is current at that moment.
                                ctx.selectQuality(item, ctx.isWiFi)
                            }
                        }
                    }
                }
            }
            View {
                QualityTitle {
                    attr {
                        height(32f)
                        title("「基于当前网络状态设置，建议开启流量节省以提高性价比。WiFi网络状态下，同参数设置并不会产生流量消耗」")
                    }
                }
            }
            List {
                attr {
                    flex(1f)
                }
                ctx.viewModel.effectModel?.qualityList?.forEach { item ->
                    val isSelected = {
                        if (ctx.isWiFi) ctx.wifiSelectedQuality == item else ctx.nonWifiSelectedQuality == item
                    }

                    QualityRow {
                        attr {
                            qualityType = item.finalQuality.selectedText
                            itemTag = item.tag
                            selected = isSelected()
                            isWiFI = ctx.isWiFi
                            height(66f)
                        }
                        event {
                            click {
                                ctx.selectQuality(item, ctx.isWiFi)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun created() {
        LogUtils.info("PlayerQualitySettingPage", "created")
        super.created()
        val bridgeModule = PageContextHelper.bridgeModule(this)
        // Must come after super.created. loadData and the click handlers rely on this lateinit
        // field.
        viewModel = PlayerQualityViewModel(bridgeModule)

        val manager = UserManager(bridgeModule)
        userManager = manager
        val vipInfo=manager.vipInfo
        // Falls back to an empty VipModel when the manager has no VIP info yet.
        vipModel = vipInfo ?: VipModel()

        // 接收传参：传入的画质档位
        wifiQualityLevel = ResQualityLevel.from(pagerData.params.optInt("selected_wifi_quality_type", 1))
        // Both params default to 1 when absent.
        noWifiQualityLevel = ResQualityLevel.from(pagerData.params.optInt("selected_no_wifi_quality_type", 1))

        // 网络切换
        eventBus.subscribe(this, "LR_EVENT_NETWORK_CHANGE") { data ->
            val networkType = data?.optInt("NetWorkType", 0) ?: 0
            // A missing payload or key gives 0, and any type other than WiFi counts as a non-Wi-Fi
            // network.
            isWiFi = NetWorkType.fromValue(networkType) == NetWorkType.WiFi
        }
        // Sets the starting state directly, since the event bus only reports later changes.
        isWiFi = (bridgeModule.currentNetworkType() == NetWorkType.WiFi)

        setupNotifyEvents()
        // Runs after the listeners are in place, so an event during loading still updates the
        // page.
        loadData()
    }

    /**
     * iOS listens for VIP-info updates and other platforms for user changes, and both also listen
     * for VIP changes. All of these route to userInfoChanged, so several may fire close together.
     */
    private fun setupNotifyEvents() {
        val notifyModule = acquireModule<NotifyModule>("KRNotifyModule")
        if (pageData.isIOS) {
            // iOS 监听 vip 信息更新
            notifyManager.register(notifyModule, "LR_EVENT_VIP_INFO_UPDATE") {
                userInfoChanged()
            }
        } else {
            // 非 iOS 监听登录用户变化
            notifyManager.register(notifyModule, "LR_EVENT_USER_CHANGE") {
                userInfoChanged()
            }
        }
        // vip 状态变更
        notifyManager.register(notifyModule, "LR_EVENT_USER_VIP_CHANGE") {
            userInfoChanged()
        }
    }

    private fun userInfoChanged() {
        // Throttles bursts of events. For example, with events at 1000 ms and 1300 ms, the second
        // is dropped because 1500 is not less than 1300.
        if (!isRefreshAllowed()) return
        lastRefreshTime = TimeUtils.currentTimeMillis()

        // Replaces the instance created in created. If getInstance returns null, vipModel resets
        // to an empty model and the pending choice is kept.
        userManager = UserManager.getInstance()
        vipModel = userManager?.vipInfo ?: VipModel()

        if (userManager?.isLogin == true && pendingSelection != null) {
            val (qualityItem, isWifi) = pendingSelection!!
            // Cleared before the delayed call, so a later event cannot replay the same choice
            // twice.
            pendingSelection = null
            // 延时处理缓存的画质选择
            postDelayed(1000) {
                // Goes back through executeQualitySelection, so connectivity and VIP tier are
                // checked again at replay time.
                executeQualitySelection(qualityItem, isWifi)
            }
        }
    }

    // 距上次刷新超过 500ms 才允许再次刷新
    private fun isRefreshAllowed(): Boolean {
        // The comparison is strict: with lastRefreshTime at 2000, a call at 2500 is refused and
        // one at 2501 is allowed.
        return lastRefreshTime + 500 < TimeUtils.currentTimeMillis()
    }

    override fun viewDidLoad() {
        super.viewDidLoad()
        playerBridge.bind(PageContextHelper.bridgeModule(this), acquireModule<NotifyModule>("KRNotifyModule"))
    }

    override fun viewDestroyed() {
        super.viewDestroyed()
        // Drops the registrations made in setupNotifyEvents, then the player bridge.
        notifyManager.unregisterAll(acquireModule<NotifyModule>("KRNotifyModule"))
        playerBridge.release()
    }

    override fun pageWillDestroy() {
        super.pageWillDestroy()
        // The network subscription from created is removed here, separately from the notify
        // registrations.
        eventBus.unsubscribe(this, "LR_EVENT_NETWORK_CHANGE")
    }

    private fun selectQuality(item: QualityItem, isWifi: Boolean) {
        // 防止重复点击同一个
        if (isWifi && wifiSelectedQuality == item) return
        if (!isWifi && nonWifiSelectedQuality == item) return

        // 检查是否登录
        val userManager = UserManager.getInstance()
        // A null UserManager instance counts as logged in, and the selection proceeds.
        if (userManager != null && !userManager.isLogin) {
            pendingSelection = Pair(item, isWifi)
            // The choice waits in pendingSelection until a user event after login replays it.
            PageContextHelper.router(this).openPage(PT.OUTSIDE_JUMP_LOGIN)
            return
        }

        executeQualitySelection(item, isWifi)
    }

    private fun executeQualitySelection(item: QualityItem, isWifi: Boolean) {
        val currentSelected = if (isWifi) wifiSelectedQuality else nonWifiSelectedQuality
        // Repeats the duplicate check because a replay runs later, after the selection may have
        // changed.
        if (currentSelected == item) return

        // 检查网络状态
        val isNetworkConnected = NetworkMonitor.isConnected()
        if (!isNetworkConnected) {
            PageContextHelper.bridgeModule(this).showToast("当前无网络，请检查网络设置")
            return
        }

        // 如果选择的是 SVIP画质 且 当前用户不是 SVIP
        if (item.tag == ResQualityTag.SVIP.rawValue && !isSvipQualityAllowed(userManager)) {
            // 缓存用户选择，登录或开通后继续处理
            pendingSelection=Pair(item, isWifi)
            // 唤起对应 VIP 购买弹层
            showVipPanel(8)
            // SVIP is checked before VIP, so an SVIP-tagged item opens the panel with scenesType 8
            // and never reaches the VIP check.
            return
        }

        // 如果选择的是 VIP画质 且 当前用户不是 VIP
        if (item.tag == ResQualityTag.VIP.rawValue && !isVipQualityAllowed(userManager)) {
            // 缓存用户选择，登录或开通后继续处理
            pendingSelection=Pair(item, isWifi)
            // 唤起对应 VIP 购买弹层
            showVipPanel()
            return
        }

        // 执行切换逻辑
        viewModel.updateQuality(
            item.type.rawValue,
            item.tag,
            isWifi
        ) { success ->
            if (success) {
                // On failure both selections stay unchanged, and nothing here tells the user.
                if (isWifi) {
                    wifiSelectedQuality = item
                } else {
                    nonWifiSelectedQuality = item
                }
            }
        }

    }

    // 判断 VIP 画质权限
    private fun isVipQualityAllowed(userManager: UserManager?):Boolean {
        // Also refreshes the observable vipModel from the userManager field as a side effect of
        // the check.
        vipModel=userManager?.vipInfo ?: VipModel()
        return VipUtils.isVip(vipModel)
    }

    // 判断 SVIP 画质权限
    private fun isSvipQualityAllowed(userManager: UserManager?):Boolean {
        vipModel=userManager?.vipInfo ?: VipModel()
        return VipUtils.isSvip(vipModel)
    }

    // 调起 VIP 面板
    private fun showVipPanel(scenesType:Int=0) {
        // The panel opens only when the player reports a state. Otherwise the click has no visible
        // effect, though pendingSelection is still set.
        playerBridge.fetchPlayInfo { playerState ->
            if (playerState != null) {
                val param = buildMap<String, Any> {
                    put("entityType", playerState.entityType.rawValue)
                    put("entityId", playerState.entityId)
                    put("entityName", "")
                    put("styleVersion", 2)
                    put("vipFirstStyleVersion", 2)
                    put("scenesType", scenesType)
                }
                PageNavigator.showPopup(
                    PageContextHelper.router(this),
                    "popupVipPanel",
                    isDialog = true,
                    params = param
                )
            }
        }
    }


    /**
     * 加载数据
     */
    private fun loadData() {
        // A failure is only logged. The selections then stay null and body shows no content.
        CoroutineUtils.launchSafely(pager.lifecycleScope) {
            try {
                viewModel.loadQualityData()
                // 根据传入档位设置初始选中项
                applyInitialSelection()
            } catch (e: Exception) {
                LogUtils.error("PlayerQualitySettingPage", "loadData: 加载失败 ${e.message}")
                e.printStackTrace()
            }
        }
    }

    /**
     * 通过外部传参状态设置默认选择状态
     */
    private fun applyInitialSelection() {
        // Returns without touching the selections if no list has loaded.
        val qualityList = viewModel.effectModel?.qualityList ?: return
        // find takes the first item with a matching type and gives null when none matches.
        val wifiItem = qualityList.find { it.type == wifiQualityLevel }
        wifiSelectedQuality = wifiItem

        val nonWifiItem = qualityList.find { it.type == noWifiQualityLevel }
        nonWifiSelectedQuality = nonWifiItem
    }

}
