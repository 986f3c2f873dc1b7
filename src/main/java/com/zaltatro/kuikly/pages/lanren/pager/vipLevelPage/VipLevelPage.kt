/*
 * Drives the VIP level screen: it loads level definitions, the user's level profile, tasks, the
 * privilege comparison and growth rules through VipLevelViewModel. It copies the results into
 * observable fields, and the declarative body re-renders from those fields. created builds the
 * view model, and viewDidLoad starts the first load with the loading screen and then registers
 * notifications. Later reloads come from pull-to-refresh, notifications and pageDidAppear. The
 * body captures view refs that the scroll helpers read, and each helper returns without effect
 * while its ref or layout size is still missing.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.zaltatro.kuikly.pages.common.postDelayed
import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.base.PageStateType
import com.zaltatro.kuikly.pages.lanren.base.bridgeModule
import com.zaltatro.kuikly.pages.lanren.base.notifyModule
import com.zaltatro.kuikly.pages.lanren.base.routerContext
import com.zaltatro.kuikly.pages.lanren.base.userModule
import com.zaltatro.kuikly.pages.lanren.common.navigate
import com.zaltatro.kuikly.pages.lanren.common.navigateToUrl
import com.zaltatro.kuikly.pages.lanren.common.navigateWithParams
import com.zaltatro.kuikly.pages.lanren.common.notify.NotifyManager
import com.zaltatro.kuikly.pages.lanren.common.observableState
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.common.showPopup
import com.zaltatro.kuikly.pages.lanren.data.traceId.TraceIdManager
import com.zaltatro.kuikly.pages.lanren.data.user.EquippedDecoration
import com.zaltatro.kuikly.pages.lanren.data.user.UserInfo
import com.zaltatro.kuikly.pages.lanren.data.vip.VipModel
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.PrivilegeComparisonModule
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.VipEquipment
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.VipGrowItem
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.VipGrowModule
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.VipLevel
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.VipLevelDefinition
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.VipLevelTask
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.VipLevelUserProfile
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.PrivilegeCompareView
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.VipGrowView
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege.VipLevelPrivilegeView
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.task.VipLevelTaskListView
import com.zaltatro.kuikly.pages.lanren.utils.CoroutineUtils
import com.zaltatro.kuikly.pages.lanren.utils.CountFormatter
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.zaltatro.kuikly.pages.lanren.utils.VipUtils
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.VipLevelPurchase
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.VipGrow
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.PrivilegeCompare
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.header.VipLevelItem
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege.VipLevelPrivilege
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.task.VipLevelTaskList
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.directives.vfor
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.views.List
import com.tencent.kuikly.core.views.PAG
import com.tencent.kuikly.core.views.PageList
import com.tencent.kuikly.core.views.Refresh
import com.tencent.kuikly.core.views.RefreshViewState
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.directives.scrollToPosition
import com.tencent.kuikly.core.directives.velseif
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.module.NotifyModule
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.collection.ObservableList
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import com.tencent.kuikly.core.views.ListView
import com.tencent.kuikly.core.views.PAGView
import com.tencent.kuikly.core.views.PageListView
import com.tencent.kuikly.core.views.RefreshView
import com.tencent.kuikly.core.views.ScrollParams
import device.safeAreaBottom
import network.NetworkMonitor

/**
 * Page that owns all screen state. Child views read this state through the accessors at the bottom
 * and the companion, and report clicks and scrolls back through handler methods.
 */
class VipLevelPage : BasePage() {
    /**
     * Assigned in initData, which runs from created(). Reading it before then throws
     * UninitializedPropertyAccessException, so nothing may touch it earlier in the lifecycle.
     */
    internal lateinit var viewModel: VipLevelViewModel
    /**
     * Keeps every registration made in registerNotify so that unregisterNotify can remove all of
     * them in one call when the view is destroyed.
     */
    private val notifyManager: NotifyManager = NotifyManager()
    /**
     * The title bar height. It sets the title row and the PAG top, and it is subtracted from
     * scroll targets so that a section lands below the title row instead of under it.
     */
    private val headerHeight = 88f
    /**
     * The horizontal level-name strip. scrollToTaskPosition needs this ref and does nothing until
     * it is set.
     */
    private var listRef: ViewRef<ListView<*, *>>? = null
    /**
     * Selects which body branch shows: loading, failed or content. loadData changes it only when
     * called with showLoading.
     */
    var pageState: PageStateType by observable(PageStateType.UNLOAD)
    internal var vipModel: VipModel by observable(VipModel())
    internal var userInfo: UserInfo by observable(UserInfo())
    private var pageScrollParams: ScrollParams? by observable(null)
    private var scrollParams: ScrollParams? by observable(null)
    /**
     * The user's own level and points. It is replaced only at the end of a successful load.
     */
    internal var userLevelProfile: VipLevelUserProfile by observableState(VipLevelUserProfile())
    /**
     * The same list feeds the name strip and the paged cards, so an index in one is the page index
     * in the other.
     */
    internal var definitions: ObservableList<VipLevelDefinition> by observableList()
    internal var traceId: String? = null

    /**
     * currentDefinition is the selection chosen by loadData. targetDefinition follows pager swipes
     * in onTabChanged, and getLevelDefinition prefers the target.
     */
    var currentDefinition: VipLevelDefinition? by observableState(null)
    var targetDefinition: VipLevelDefinition? by observableState(null)

    val lessThanV5: Boolean
        get() = true

    var tasks: ObservableList<VipLevelTask> by observableList()

    private var vipEquipmentList: ObservableList<VipEquipment> by observableList()

    var comparison: PrivilegeComparisonModule by observable(PrivilegeComparisonModule())

    /**
     * Picks the first equipment of equipType 1 whose level matches the raw value of
     * currentDefinition, not the swiped target. It is null when there is no current definition or
     * no match.
     */
    val currentEquipment: VipEquipment?
        get() =
            vipEquipmentList.firstOrNull { it1 -> currentDefinition?.level?.rawValue == it1.level && it1.equipType == 1 }

    private var growModule: VipGrowModule by observable(VipGrowModule())

    /**
     * Filled once in initData. Title index 0, 1 and 2 maps to the task, comparison and growth
     * cases in scrollToTab.
     */
    var moduleItems: ObservableList<String> by observableList()

    private var isTabsSticky by observableState(false)
    /**
     * Fed by the outer list's contentSizeChanged event. scrollToTab refuses to scroll while it is
     * still zero.
     */
    internal var scrollerContentHeight by observableState(0f)

    private var growTaskRef: ViewRef<VipGrowView>? = null
    /**
     * A refresh that arrives while the page is hidden is parked in these two flags, and
     * pageDidAppear consumes them.
     */
    private var pendingShow = false
    private var pendingShowAnimation = false

    internal var levelViewRef: ViewRef<PageListView<*, *>>? = null
    private var tasksRef: ViewRef<ListView<*, *>>? = null
    internal var resourceListRef: ViewRef<ListView<*, *>>? = null

    internal var privilegeRef: ViewRef<VipLevelPrivilegeView>? = null

    internal var taskListRef: ViewRef<VipLevelTaskListView>? = null

    private var compareRef: ViewRef<PrivilegeCompareView>? = null

    internal var pageBarRef: ViewRef<RefreshView>? = null

    private var pagRef: ViewRef<PAGView>? = null

    /**
     * Scales 56 against a 390-wide base. For example, a 390 width gives 56 and a 780 width gives
     * 112. It sizes the PAG overlay height and the card pager height.
     */
    val headerWidth: Float
        get() = pageData.pageViewWidth * 56f / 390f

    // Falls back to the shared trace id when the page was opened without one.
    internal val currentTraceId: String
        get() = if (traceId.isNullOrEmpty()) TraceIdManager.get() else traceId!!

    /**
     * Uses the device safe-area bottom when it is positive, otherwise 34. A device reporting 0
     * therefore still gets a 34 margin under the purchase bar.
     */
    private val bottomInset: Float
        get() = if (safeAreaBottom(pagerData) > 0f) safeAreaBottom(pagerData) else 34f

    /**
     * Gates the PAG overlay. Within this class it is only ever set to true, after a load that
     * found definitions.
     */
    var showAnimation: Boolean by observableState(false)

    /**
     * initData must run here, before viewDidLoad, because loadData and registerNotify both use
     * viewModel.
     */
    override fun created() {
        super.created()
        initData()
    }

    /**
     * Removes every notification listener when the view goes away.
     */
    override fun viewDestroyed() {
        super.viewDestroyed()
        unregisterNotify()
    }

    /**
     * Starts the first load with the loading screen, then starts listening for notifications.
     */
    override fun viewDidLoad() {
        super.viewDidLoad()
        loadData(true)
        registerNotify()
    }

    /**
     * A deferred refresh replays loadData with its saved loading flag. A full load replaces tasks
     * anyway, so the task-only refresh runs only in the other case, and only if the view model
     * already holds tasks, 1.5 s after the page appears.
     */
    override fun pageDidAppear() {
        super.pageDidAppear()

        if (pendingShow) {
            pendingShow = false
            loadData(pendingShowAnimation)
            pendingShowAnimation = false
        } else {
            val model = viewModel
            if (model.tasks.isNotEmpty()) {
                LogUtils.info("VipLevelPage", "pageDidAppear 等 1.5s 后刷新")
                postDelayed(1500) {
                    refreshTasks()
                }
            }
        }
    }

    /**
     * The traceId is read from the page params, and an empty value is handled later by
     * currentTraceId. The view model receives the bridge and user modules plus the iOS flag. This
     * runs once per page, so the three tab titles are never added twice.
     */
    private fun initData() {
        val params = pageData.params
        traceId = params.optString("traceId")
        viewModel = VipLevelViewModel(bridgeModule(), userModule()).apply { isIos = pageData.isIOS }
        moduleItems.addAll(listOf("成长加速", "等级对比", "会员成长"))
    }

    /**
     * Clears the list at once, then fetches asynchronously. On success it appends the items, and
     * when the returned id differs as a string from viewModel.vipVersion it raises
     * isEquipmentChange and stores the new id. On an exception the list stays empty. The fetch
     * runs alongside loadDatas, and nothing here orders it against syncLocalEquipment in that
     * callback.
     */
    fun handlePrivilegeEquipment() {

        vipEquipmentList.clear()

        CoroutineUtils.launch(getPager().lifecycleScope) {
            try {
                val model = viewModel
                val result = model.requireVipEquipment()
                val model1 = viewModel
                val oldSelectedId = model1.vipVersion
                vipEquipmentList.addAll(result.items)
                if (oldSelectedId != result.id.toString()) {
                    isEquipmentChange = true
                    val model2 = viewModel
                    model2.vipVersion = result.id.toString()
                }
            } catch (e: Exception) {
                vipEquipmentList.addAll(emptyList())
            }
        }
    }

    /**
     * With showLoading the page switches to the loading screen and skips the network check.
     * Without it, which is the pull-to-refresh path, an offline device gets a toast and the
     * spinner is stopped before any request. The optional callback receives the load result.
     */
    internal fun loadData(showLoading: Boolean, callback: ((Boolean) -> Unit)? = null) {
        if (showLoading) {
            pageState = PageStateType.IS_LOADING
        } else if (!NetworkMonitor.isConnected()) {
            bridgeModule().showToast("当前无网络，请检查网络配置")
            pageBarRef?.view?.endRefresh()
            return
        }

        handlePrivilegeEquipment()

        // Records the size before the request so the callback can tell whether the number of
        // levels changed between loads.
        val currentDefinitionsSize = definitions.size

        val model = viewModel
        model.loadDatas(getPager().lifecycleScope) { result ->
            if (result) {
                val model1 = viewModel
                vipModel = model1.vipModel
                val model2 = viewModel
                // Falls back to an empty UserInfo when the synchronous lookup returns null.
                userInfo = model2.userManager.syncGetUserInfo() ?: UserInfo()
                val model4 = viewModel
                var filteredDefinitions: List<VipLevelDefinition> = model4.levelDefinitions

                // Users without VIP do not see the trial level, so a VIP-to-non-VIP change shrinks
                // the list.
                val hasVip = VipUtils.isVip(vipModel)
                if (!hasVip) {
                    val model5 = viewModel
                    filteredDefinitions =
                        model5.levelDefinitions.filter { def ->
                            def.level != VipLevel.trial
                        }
                }
                val model6 = viewModel
                val profile = model6.userProfile

                val model7 = viewModel
                val isVip = model7.userManager.isVip(vipModel)

                // isUpdate is true only when an earlier load had levels and the count now differs.
                // For example, going from 6 levels to 5 after the trial level drops out sets it
                // and resets the selection.
                var isUpdate = false
                if (currentDefinitionsSize != 0) {
                    if (filteredDefinitions.size != currentDefinitionsSize) {
                        isUpdate = true
                    }
                }

                var idx = 0
                if (filteredDefinitions.isNotEmpty()) {

                    // VIP users start on their own profile level, and everyone else starts on the
                    // first listed level.
                    val targetLevel = if (isVip) profile.level else filteredDefinitions.firstOrNull()?.level

                    val curDef = currentDefinition
                    // An existing selection is kept by level rather than by index. If that level
                    // is missing, indexOfFirst gives -1, which is clamped to 0. For example, a
                    // selected v3 sitting at index 2 in the new list gives 2.
                    val foundIndex =
                        if (curDef != null) {
                            maxOf(filteredDefinitions.indexOfFirst { def -> def.level == curDef.level }, 0)
                        } else {
                            maxOf(filteredDefinitions.indexOfFirst { it.level == targetLevel }, 0)
                        }
                    // After a count change the old position may point at a different level, so the
                    // selection falls back to index 0.
                    if (!isUpdate) idx = foundIndex
                    curIndex = idx
                    currentDefinition = filteredDefinitions[idx]
                    showAnimation = true
                }

                // Applies the server equipment state to the user's worn decoration before the rest
                // of the page state is replaced.
                syncLocalEquipment()
                if (definitions.size == filteredDefinitions.size) {
                    definitions.diffUpdate(filteredDefinitions)
                } else {
                    definitions.diffUpdate(filteredDefinitions)
                }
                // Runs right after the list update. It is ignored when curIndex is out of range or
                // the strip has not been laid out yet.
                scrollToTaskPosition(curIndex)
                val model3 = viewModel
                tasks.diffUpdate(model3.tasks)
                val model8 = viewModel
                comparison = model8.privilegeComparison
                val model9 = viewModel
                growModule = model9.growthRules
                userLevelProfile = profile
                // Stops the pull-to-refresh spinner on both the success path and the failure path.
                pageBarRef?.view?.endRefresh()
                // Only loads that showed the loading screen move pageState. A failed
                // pull-to-refresh therefore keeps the old content on screen.
                if (showLoading) {
                    pageState = PageStateType.LOAD_SUCCESS
                }
                callback?.invoke(true)
                LogUtils.info("VipLevelPage", "load data success")
            } else {
                CountFormatter.showToast("获取数据失败，请稍后重试")
                pageBarRef?.view?.endRefresh()
                callback?.invoke(false)
                LogUtils.error("VipLevelPage", "load data failure")
                if (showLoading) {
                    pageState = PageStateType.LOAD_FAILED
                }
            }
        }
    }

    /**
     * Refetches tasks for the current userId. The list is replaced by diffUpdate only on success,
     * and a failure changes nothing.
     */
    private fun refreshTasks() {
        LogUtils.info("VipLevelPage", "回到页面刷新任务列表")
        CoroutineUtils.launch(getPager().lifecycleScope) {
            val model = viewModel
            val result = model.refreshTasks(userInfo.userId)
            if (result) {
                LogUtils.info("VipLevelPage", "回到页面刷新任务列表成功")
                val model2 = viewModel
                tasks.diffUpdate(model2.tasks)
            }
        }
    }

    private fun updateCurrentPosition() {
        val definition = currentDefinition ?: return
        val view = privilegeRef?.view ?: return

        if (definition.level != userLevelProfile.level) {
            val idx = definitions.indexOfFirst { it.level == userLevelProfile.level }
            val finalIdx = maxOf(idx, 0)
            levelViewRef?.view?.scrollToPageIndex(finalIdx, false)
            currentDefinition = definitions[finalIdx]
            resourceListRef?.view?.setContentOffset(0f, view.frame.minY() - headerHeight, true)
            view.scrollToPendant()
            return
        }
        resourceListRef?.view?.setContentOffset(0f, view.frame.minY() - headerHeight, true)
        view.scrollToPendant()
    }

    /**
     * Runs the load now if the page has appeared, otherwise defers it. Later deferred requests
     * overwrite the flag, so the last one wins. For example, a true request followed by a false
     * request while hidden reloads without the loading screen.
     */
    private fun refreshVisibleState(showLoading: Boolean = false) {
        if (didAppear) {
            loadData(showLoading)
        } else {
            pendingShow = true
            pendingShowAnimation = showLoading
        }
    }

    /**
     * iOS listens for VIP-info and birthday events, and other platforms listen for a user-change
     * event. Every platform also listens for VIP change and the refresh-user event.
     * syncLocalEquipment posts the refresh-user event, so a decoration change re-reads userInfo
     * and refreshes tasks.
     */
    private fun registerNotify() {
        val notifyModule = notifyModule()
        if (pageData.isIOS) {

            notifyManager.register(notifyModule, "LR_EVENT_VIP_INFO_UPDATE") {
                refreshVisibleState(true)
            }

            // Waits 1.5 s before refetching tasks after a birthday update.
            notifyManager.register(notifyModule, "LR_EVENT_USER_DID_UPDATE_BIRTHDAY") {
                postDelayed(1500) {
                    refreshTasks()
                }
            }
        } else {

            notifyManager.register(notifyModule, "LR_EVENT_USER_CHANGE") {
                refreshVisibleState(true)
            }
        }
        notifyManager.register(notifyModule, "LR_EVENT_USER_VIP_CHANGE") {
            refreshVisibleState()
        }

        notifyManager.register(notifyModule, "LR_EVENT_REFRESH_VIP_LEVEL_USER") {
            LogUtils.debug("VipLevelPage", "会员等级页面开始刷新用户信息")
            val model = viewModel
            userInfo = model.userManager.syncGetUserInfo() ?: UserInfo()

            refreshTasks()
        }
    }

    /**
     * Drops all registrations on the module acquired by the name "KRNotifyModule".
     */
    private fun unregisterNotify() {
        notifyManager.unregisterAll(acquireModule<NotifyModule>("KRNotifyModule"))
    }

    private fun updateStickyState(sticky: Boolean) {
        isTabsSticky = sticky
    }

    /**
     * The index chosen by the last successful load. It is passed to scrollToTaskPosition.
     */
    private var curIndex = 0

    /**
     * Scrolls the name strip to the item with an offset of minus a third of the strip width. For
     * example, a 390-wide strip gives -130. It returns early when there is no ref, the index is
     * outside definitions, or the width is not laid out yet.
     */
    private fun scrollToTaskPosition(index: Int) {
        val list = listRef?.view ?: return
        if (index < 0 || index >= definitions.size) return

        val viewWidth = list.frame.width
        if (viewWidth <= 0f) return
        val offsetX = -(viewWidth / 3f)

        list.scrollToPosition(index, offsetX, true)
    }

    /**
     * Index 0 targets the task list, 1 targets the comparison, and 2 or any other index targets
     * the growth section. The comparison and growth refs arrive through setPrivilegeCompareRef and
     * setVipGrowRef. Until each ref is set, its tab does nothing.
     */
    internal fun scrollToTab(index: Int) {
        val scrollerListRef = resourceListRef?.view ?: return

        val targetY = when (index) {
            0 -> taskListRef?.view?.frame?.minY()
            1 -> compareRef?.view?.frame?.minY()
            2 -> growTaskRef?.view?.frame?.minY()
            else -> growTaskRef?.view?.frame?.minY()
        } ?: return

        val scrollerHeight = scrollerListRef.frame.height
        val contentHeight = scrollerContentHeight
        if (contentHeight <= 0f || scrollerHeight <= 0f) {
            return
        }
        // The target is lowered by the header plus the 44-high tab row, then clamped to the
        // scrollable range. For example, with target 900, content 2000 and a 700 viewport, the
        // offset is 900 − 132 = 768 within [0, 1300]. A target of 100 clamps to 0.
        val maxOffset = (contentHeight - scrollerHeight).coerceAtLeast(0f)
        val offset = (targetY - (headerHeight + 44f)).coerceIn(0f, maxOffset)
        scrollerListRef.setContentOffset(0f, offset, true)
    }

    /**
     * Checks login before anything else, and a null definition stops there. A VIP user below v5
     * who taps v5 gets the upgrade popup. Every other case opens the VIP member page. The traceId
     * parameter shadows the page property of the same name.
     */
    fun gotoVipPage(definition: VipLevelDefinition?, traceId: String?) {
        val model = viewModel
        if (!model.userManager.isLogin) {
            LogUtils.warn("VipLevelPage", "[gotoVipPage]:用户未登录，跳转登录页面")
            routerContext().navigate(PT.OUTSIDE_JUMP_LOGIN)
            return
        }
        if (definition == null) {
            return
        }
        val level = userLevelProfile.level
        val model2 = viewModel
        val isVip = model2.userManager.isVip(vipModel)
        val model3 = viewModel
        var vipGrowItem: VipGrowItem? = null
        // Defaults to 1500 unless a growth rule of type "yearly" exists. The first such rule wins.
        var growthPointForYear = 1500

        for (value in model3.growthRules.items) {
            if (value.type == "yearly") {
                vipGrowItem = value
                break
            }
        }

        if (vipGrowItem != null) {
            growthPointForYear = vipGrowItem.point
        }

        if (level.rawValue < VipLevel.v5.rawValue && definition.level.rawValue == VipLevel.v5.rawValue && isVip) {
            routerContext().showPopup(
                "VipLevelUpgradePopupView",
                mapOf(
                    "groupId" to definition.groupId,
                    "targetPoint" to definition.targetPoint,
                    "userPoint" to userLevelProfile.point,
                    "userLevel" to level.rawValue,
                    "traceId" to traceId,
                    "growthPointForYear" to growthPointForYear
                )
            )
            return
        }
        routerContext().navigateWithParams(
            PT.VIP_MEMBER,
            mapOf("traceId" to traceId),
            arrayOf()
        )
    }

    /**
     * Checks in this order: network, then login, then VIP. A non-VIP user is sent to the member
     * page instead. For a VIP user the task is completed asynchronously, and the list is replaced
     * only when completeTask reports success.
     */
    fun handleClickTask(task: VipLevelTask, traceId: String) {
        if (!NetworkMonitor.isConnected()) {
            bridgeModule().showToast("当前无网络，请检查网络配置")
            return
        }

        val model = viewModel
        val isVip = model.userManager.isVip(vipModel)

        val model2 = viewModel
        if (!model2.userManager.isLogin) {
            LogUtils.warn("VipLevelPage", "[handleClickTask]:用户未登录，跳转登录页面")
            routerContext().navigate(PT.OUTSIDE_JUMP_LOGIN)
            return
        }

        if (!isVip) {
            routerContext().navigateWithParams(
                PT.VIP_MEMBER,
                mapOf("traceId" to traceId),
                arrayOf()
            )
            return
        }
        CoroutineUtils.launch(getPager().lifecycleScope) {
            val model3 = viewModel
            if (model3.completeTask(task, traceId)) {
                tasks.diffUpdate(model3.tasks)
            }
        }
    }

    /**
     * Runs when the equipment id changed or any equipment is present. For each equipType 1 item,
     * an unavailable one that the user currently wears, matched by picUrl, is removed. An
     * available one of type "1" that is not worn is equipped. Each bridge callback posts the
     * refresh-user event.
     */
    fun syncLocalEquipment() {
        if (isEquipmentChange || vipEquipmentList.isNotEmpty()) {
            vipEquipmentList.forEachIndexed { index, vipEquipment ->
                LogUtils.debug(
                    "VipLevelPage",
                    "syncLocalEquipment success item.equipType:${vipEquipment.equipType}item.available:${vipEquipment.available}111" +
                        "${userInfo.equippedHeadPicDecoration?.picUrl == vipEquipment.picUrl}"
                )
                when {
                    vipEquipment.equipType == 1 && vipEquipment.available == 0 -> {
                        if (userInfo.equippedHeadPicDecoration?.picUrl == vipEquipment.picUrl) {
                            bridgeModule().setUserEquippedDecoration(vipEquipment.equipType, null) {
                                LogUtils.debug("VipLevelPage", "syncLocalEquipment success")
                                notifyModule().postNotify(
                                    "LR_EVENT_REFRESH_VIP_LEVEL_USER",
                                    JSONObject()
                                )
                            }
                        }
                    }

                    vipEquipment.equipType == 1 && vipEquipment.available == 1 && vipEquipment.type == "1" -> {
                        // When the user wears no decoration, the null picUrl never equals the
                        // item's URL, so the item is equipped.
                        if (userInfo.equippedHeadPicDecoration?.picUrl != vipEquipment.picUrl) {
                            val equippedHeadPicDecoration =
                                EquippedDecoration(
                                    0L,
                                    vipEquipment.id,
                                    "",
                                    vipEquipment.picUrl
                                )
                            bridgeModule().setUserEquippedDecoration(vipEquipment.equipType, equippedHeadPicDecoration) {
                                LogUtils.debug("VipLevelPage", "syncLocalEquipment success")
                                notifyModule().postNotify(
                                    "LR_EVENT_REFRESH_VIP_LEVEL_USER",
                                    JSONObject()
                                )
                            }
                        }
                    }

                    else -> {
                        // This returns only from the current lambda call and moves on to the next
                        // item. It does not leave syncLocalEquipment.
                        return@forEachIndexed
                    }
                }
            }
        }
    }

    /**
     * Opens the rules help page through the in-app activity route.
     */
    private fun openHelpPage() {
        routerContext().navigateToUrl(PT.INNER_ACTIVITY, "https://m.app.example/h5/help/2073")
    }

    /**
     * Tabs become sticky once the vertical offset reaches the bottom of the card pager minus the
     * header. The bottom falls back to 580 without a ref. For example, a pager bottom of 400 makes
     * them sticky from 312. The opacity is offset/144, passed on unclamped, so 72 gives 0.5 and
     * 288 gives 2.
     */
    fun onScroll(params: ScrollParams) {
        scrollParams = params

        val contentHeight = params.offsetY
        val maxHeight = levelViewRef?.view?.frame?.maxY() ?: 580f
        updateStickyState(contentHeight >= maxHeight - headerHeight)
        backgroundOpacity = params.offsetY / 144
    }

    /**
     * Read by the body pieces through getMaskOpacity and scrollProgress.
     */
    var backgroundOpacity by observableState(0f)

    /**
     * Rounds the pager offset to the nearest page. For example, width 390 and offsetX 600 give a
     * ratio of about 1.54, so the index is 2. Only a change of page updates targetDefinition and
     * scrolls the name strip. currentDefinition is left as loaded.
     */
    fun onTabChanged(params: ScrollParams) {
        val pageWidth = params.viewWidth
        val ratio = params.offsetX / pageWidth
        val baseIndex = ratio.toInt()

        val nearestIndex = if (ratio - baseIndex >= 0.5f) baseIndex + 1 else baseIndex
        val targetIndex = nearestIndex.coerceIn(0, definitions.size - 1)

        if (targetIndex in definitions.indices) {
            val definition = definitions[targetIndex]
            if (targetDefinition != definition) {
                targetDefinition = definition
                scrollToTaskPosition(targetIndex)
            }
        }
    }

    /**
     * Raised by handlePrivilegeEquipment when the server equipment id differs from the stored one.
     * It gates syncLocalEquipment and is handed to the privilege view.
     */
    private var isEquipmentChange by observable(false)

    /**
     * Left margin for a name-strip item, where isFirst is true for every index above 0. For a
     * trial-level VIP, index 0 gets 0 and the rest get 20. For a trial-level non-VIP, index 0 gets
     * 20 and the rest get 28. For every other level, index 0 gets 0 and the rest get 28.
     */
    fun calcItemSpacing(index: Int): Float {
        val gap = 20f
        val firstItemGap = 28f

        val isFirst = index > 0
        val isTrial = userLevelProfile.level == VipLevel.trial
        val isVip = VipUtils.isVip(vipModel)

        return when {
            isTrial && isVip ->
                if (isFirst) gap else 0f
            isTrial ->
                if (isFirst) firstItemGap else gap
            else ->
                if (isFirst) firstItemGap else 0f
        }
    }

    /**
     * Raw levels 1 to 5 of currentDefinition get the light PAG file. Any other level, or no
     * current definition, returns the initial value.
     */
    fun getLightPagName(): String {
        var file = ""
        currentDefinition?.let { definition ->
            when (definition.level.rawValue) {
                in 1..5 -> {
                    file = "icon_vip_level_light_1_5.pag"
                }
            }
        }
        return file
    }

    /** The level the page shows: the one swiped to, else the selected one. */
    internal fun getLevelDefinition(): VipLevelDefinition? = targetDefinition ?: currentDefinition

    internal fun getPrivilegeComparison(): PrivilegeComparisonModule = comparison

    internal fun getVipGrowModule(): VipGrowModule = growModule

    /**
     * The comparison and growth refs stored by these setters are what scrollToTab reads.
     */
    internal fun setPrivilegeCompareRef(ref: ViewRef<PrivilegeCompareView>) {
        compareRef = ref
    }

    internal fun setVipGrowRef(ref: ViewRef<VipGrowView>) {
        growTaskRef = ref
    }

    /**
     * The loading and failed branches are separate vifs, and velseif chains to the LOAD_FAILED vif
     * just above it, so content shows only when the state is LOAD_SUCCESS. The PAG overlay is
     * outside that chain and depends only on showAnimation.
     */
    override fun body(): ViewBuilder {
        // Inside the builder lambdas `this` is the view being built, so the page is captured as
        // ctx.
        val ctx = this
        return {
            attr {
                backgroundColor(Color.WHITE)
            }
            vif({ ctx.pageState == PageStateType.IS_LOADING }) {
                View {
                    attr {
                        flex(1f)
                        allCenter()
                    }
                    Text {
                        attr {
                            text("加载中...")
                            fontSize(14f)
                        }
                    }
                }
            }
            vif({ ctx.pageState == PageStateType.LOAD_FAILED }) {
                View {
                    attr {
                        flex(1f)
                        allCenter()
                    }
                    Text {
                        attr {
                            text("加载失败，点击重试")
                            fontSize(14f)
                        }
                    }
                    event {
                        click {
                            // Retrying goes through the loading screen, so it skips the offline
                            // check.
                            ctx.loadData(true)
                        }
                    }
                }
            }
            velseif({ ctx.pageState == PageStateType.LOAD_SUCCESS }) {
                View {
                    attr {
                        height(ctx.headerHeight)
                        flexDirectionRow()
                        alignItemsCenter()
                        justifyContentSpaceBetween()
                        padding(left = 12f, right = 12f)
                    }
                    Text {
                        attr {
                            text("会员等级")
                            fontSize(18f)
                        }
                    }
                    Text {
                        attr {
                            text("规则说明")
                            fontSize(12f)
                        }
                        event {
                            click {
                                ctx.openHelpPage()
                            }
                        }
                    }
                }
                // The outer vertical list: its scroll events drive the sticky state and opacity,
                // and its content size feeds scrollToTab.
                List {
                    ref {
                        ctx.resourceListRef = it
                    }
                    attr {
                        flex(1f)
                    }
                    event {
                        scroll {
                            ctx.onScroll(it)
                        }
                        contentSizeChanged { _, height ->
                            ctx.scrollerContentHeight = height
                        }
                    }
                    Refresh {
                        ref {
                            ctx.pageBarRef = it
                        }
                        attr {
                            height(50f)
                            allCenter()
                        }
                        event {
                            // Entering REFRESHING reloads without the loading screen. loadData
                            // ends the refresh when done or when offline.
                            refreshStateDidChange {
                                if (it == RefreshViewState.REFRESHING) {
                                    ctx.loadData(false)
                                }
                            }
                        }
                        Text {
                            attr {
                                text("下拉刷新")
                                fontSize(12f)
                            }
                        }
                    }
                    // 等级名称
                    List {
                        ref {
                            ctx.listRef = it
                        }
                        attr {
                            height(44f)
                            flexDirectionRow()
                            showScrollerIndicator(false)
                        }
                        // An item is highlighted by getLevelDefinition, so the swiped-to level
                        // lights up before any reload. A tap scrolls the pager, which then reports
                        // through onTabChanged.
                        vforIndex({ ctx.definitions }) { definition, index, _ ->
                            Text {
                                attr {
                                    marginLeft(ctx.calcItemSpacing(index))
                                    text(definition.text)
                                    fontSize(14f)
                                    color(if (ctx.getLevelDefinition() == definition) Color.BLACK else Color.GRAY)
                                }
                                event {
                                    click {
                                        ctx.levelViewRef?.view?.scrollToPageIndex(index, true)
                                    }
                                }
                            }
                        }
                    }
                    // 等级卡片
                    PageList {
                        ref {
                            ctx.levelViewRef = it
                        }
                        attr {
                            // Each page is the full view width, which is what lets onTabChanged
                            // turn offsetX/viewWidth into a page index.
                            height(ctx.headerWidth + 160f)
                            pageItemWidth(ctx.pageData.pageViewWidth)
                            pageDirection(true)
                            showScrollerIndicator(false)
                        }
                        event {
                            scroll {
                                ctx.onTabChanged(it)
                            }
                        }
                        vfor({ ctx.definitions }) { definition ->
                            VipLevelItem {
                                attr {
                                    this.definition = definition
                                    userInfo = ctx.userInfo
                                    vipModel = ctx.vipModel
                                    isLogin = ctx.viewModel.userManager.isLogin(ctx.userInfo)
                                    isVip = VipUtils.isVip(ctx.vipModel)
                                    userLevelProfile = ctx.userLevelProfile
                                    traceId = ctx.currentTraceId
                                }
                                event {
                                    onPurchaseClick = { definition, traceId -> ctx.gotoVipPage(definition, traceId) }
                                }
                            }
                        }
                    }
                    // 模块标签
                    View {
                        attr {
                            height(44f)
                            flexDirectionRow()
                            alignItemsCenter()
                            backgroundColor(Color.WHITE)
                        }
                        // The tapped title's index goes straight to scrollToTab.
                        vforIndex({ ctx.moduleItems }) { title, index, _ ->
                            Text {
                                attr {
                                    marginLeft(12f)
                                    text(title)
                                    fontSize(15f)
                                }
                                event {
                                    click {
                                        ctx.scrollToTab(index)
                                    }
                                }
                            }
                        }
                    }
                    // Receives both the loaded selection and the displayed level, plus the current
                    // tasks, so swiping pages and task reloads both reach it.
                    VipLevelTaskList {
                        ref {
                            ctx.taskListRef = it
                        }
                        attr {
                            marginLeft(12f)
                            marginRight(12f)
                            userManger = ctx.viewModel.userManager
                            userId = ctx.userInfo.userId
                            isVip = VipUtils.isVip(ctx.vipModel)
                            currentDefinition = ctx.currentDefinition
                            targetDefinition = ctx.getLevelDefinition()
                            traceId = ctx.currentTraceId
                            updateFilterTasks(ctx.tasks)
                        }
                        event {
                            onClickTask = { task, traceId ->
                                ctx.handleClickTask(task, traceId)
                            }
                        }
                    }
                    VipLevelPrivilege {
                        ref {
                            ctx.privilegeRef = it
                        }
                        attr {
                            val definition = ctx.getLevelDefinition()
                            // Without a displayed level, the view falls back to this fixed colour
                            // and level v1, while vipEquipment still follows currentDefinition.
                            color = definition?.color ?: "#62728C"
                            userManger = ctx.viewModel.userManager
                            vipModel = ctx.vipModel
                            isVip = VipUtils.isVip(ctx.vipModel)
                            currentVipLevel = definition?.level ?: VipLevel.v1
                            userVipLevel = ctx.userLevelProfile.level
                            userInfo = ctx.userInfo
                            update(ctx.comparison)
                            isEquipmentChange = ctx.isEquipmentChange
                            vipLevelDefinition = definition
                            targetDefinition = ctx.targetDefinition
                            updatePrivilegeCardModules(definition)
                            vipEquipment = ctx.currentEquipment
                            traceId = ctx.currentTraceId
                            initPendantText()
                        }
                        event {
                            gotoVipEvent = { definition, traceId ->
                                ctx.gotoVipPage(definition, traceId)
                            }
                        }
                    }
                    PrivilegeCompare(PrivilegeCompare(ctx))
                    VipGrow(VipGrow(ctx))
                }
                // Sits outside the scrolling list, so it stays pinned at the bottom above the
                // safe-area inset.
                VipLevelPurchase {
                    attr {
                        marginBottom(ctx.bottomInset)
                        definition = ctx.getLevelDefinition()
                        userLevelProfile = ctx.userLevelProfile
                        isVip = VipUtils.isVip(ctx.vipModel)
                        traceId = ctx.currentTraceId
                    }
                    event {
                        onPurchaseClick = { definition, traceId ->
                            ctx.gotoVipPage(definition, traceId)
                        }
                    }
                }
            }
            vif({ ctx.showAnimation }) {
                // Drawn absolutely below the header, full width by headerWidth tall. It plays
                // once, and touches pass through it to the cards underneath.
                PAG {
                    ref {
                        ctx.pagRef = it
                    }
                    attr {
                        positionAbsolute()
                        top(ctx.headerHeight)
                        left(0f)
                        size(ctx.pageData.pageViewWidth, ctx.headerWidth)
                        src(ImageUri.pageAssets(ctx.getLightPagName()))
                        autoPlay(true)
                        repeatCount(1)
                        touchEnable(false)
                    }
                }
            }
        }
    }

    // The page's members under the names its body pieces read them by.
    internal val isLightTheme: Boolean get() = !isDarkMode()
    internal fun getPageState() = pageState
    /**
     * The property getter would otherwise compile to getLevelDefinition(), which clashes with the
     * function of that name, so the JVM name is changed. The same clash with getContentHeight is
     * avoided further down.
     */
    @get:JvmName("levelDefinitionValue")
    internal val levelDefinition: VipLevelDefinition? get() = getLevelDefinition()
    internal fun getHeaderHeight() = headerHeight
    internal val hoverMarginTop get() = headerHeight
    @get:JvmName("contentHeightValue")
    internal val contentHeight get() = scrollerContentHeight
    internal fun getContentHeight() = scrollerContentHeight
    internal fun setContentHeight(height: Float) { scrollerContentHeight = height }
    internal fun getBottomInset() = bottomInset
    internal val extraBottomInset get() = bottomInset
    internal fun getMaskOpacity() = backgroundOpacity
    internal val scrollProgress get() = backgroundOpacity
    internal val tabTitles get() = moduleItems
    internal val filterTasks get() = tasks
    internal val lightPagName get() = getLightPagName()
    internal val lightPagEnable get() = showAnimation
    /**
     * Scrolls the card pager, and onTabChanged then updates targetDefinition. The companion's
     * selectTab instead sets the target directly without scrolling.
     */
    internal fun selectTab(index: Int) { levelViewRef?.view?.scrollToPageIndex(index, true) }
    internal fun onBuyClick() = gotoVipPage(getLevelDefinition(), currentTraceId)
    internal fun gotoVip(definition: VipLevelDefinition?, traceId: String?) = gotoVipPage(definition, traceId)
    internal fun onPurchaseClick(definition: VipLevelDefinition?, traceId: String?) = gotoVipPage(definition, traceId)
    internal fun onTaskClick(task: VipLevelTask, traceId: String) = handleClickTask(task, traceId)
    internal fun onListScroll(params: ScrollParams) = onScroll(params)
    /**
     * All three forward to loadData. With false, the call needs a network connection and keeps the
     * current content on screen.
     */
    internal fun refreshData() = loadData(false)
    internal fun requestData(showLoading: Boolean) = loadData(showLoading)
    internal fun loadPage(showLoading: Boolean) = loadData(showLoading)
    internal fun savePrivilegeRef(ref: ViewRef<VipLevelPrivilegeView>) { privilegeRef = ref }
    internal fun bindTaskList(ref: ViewRef<VipLevelTaskListView>) { taskListRef = ref }
    internal fun setRefreshRef(ref: ViewRef<RefreshView>) { pageBarRef = ref }
    /**
     * Both of these set the outer vertical list's ref, not the name strip's. The companion's
     * bindListRef sets the strip.
     */
    internal fun setListRef(ref: ViewRef<ListView<*, *>>) { resourceListRef = ref }
    internal fun bindListViewRef(ref: ViewRef<ListView<*, *>>) { resourceListRef = ref }

    /**
     * Static-style accessors that take the page explicitly. They are for callers that hold a page
     * rather than run inside it.
     */
    internal companion object {
        fun isLightTheme(page: VipLevelPage) = page.isLightTheme
        fun tabItems(page: VipLevelPage) = page.definitions
        fun tabMarginLeft(page: VipLevelPage, index: Int) = page.calcItemSpacing(index)
        /**
         * Changes only the displayed level. Neither the strip nor the pager is scrolled to match.
         */
        fun selectTab(page: VipLevelPage, definition: VipLevelDefinition) { page.targetDefinition = definition }
        fun pageListRef(page: VipLevelPage) = page.levelViewRef
        fun listViewRef(page: VipLevelPage) = page.listRef
        fun bindListRef(page: VipLevelPage, ref: ViewRef<ListView<*, *>>) { page.listRef = ref }
    }
}
