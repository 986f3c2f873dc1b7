/*
 * Builds a user home page: a header with the user's profile, then two swipeable sub-lists (trends
 * and books), with a navigation bar that fades in as the user scrolls. A transparent outer list
 * covers the same area as the visible header list and carries only a spacer of the combined
 * content height. Its scroll events are split between the header list and the current sub-list, so
 * the two scroll as one surface. User data loads through the view model in coroutines. Follow,
 * user-change and dark-mode notifications keep the follow state, the data and the bar in sync.
 * Dialogs and the action sheet are driven by observable flags.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.base.lrRouter
import com.zaltatro.kuikly.pages.lanren.base.pageRepository
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.data.user.UserManager
import com.zaltatro.kuikly.pages.lanren.pager.commonPages.LRAlertDialog
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view.UserPageBookList
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.AnchorInfoModel
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.HonorListResult
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.HonorTitle
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view.UserPageTrendsList
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view.UserHeaderView
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view.UserNavigationBar
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.viewModel.UserHomePageViewModel
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.zaltatro.kuikly.pages.lanren.view.status.PageState
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.coroutines.Job
import com.tencent.kuikly.core.coroutines.launch
import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.module.NotifyModule
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.collection.ObservableList
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import com.tencent.kuikly.core.views.ActionSheet
import com.tencent.kuikly.core.views.Blur
import com.tencent.kuikly.core.views.List
import com.tencent.kuikly.core.views.ListView
import com.tencent.kuikly.core.views.Modal
import com.tencent.kuikly.core.views.PageList
import com.tencent.kuikly.core.views.PageListView
import com.tencent.kuikly.core.views.ScrollParams
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import pageinfo.pageUserId
import pageinfo.statusBarHeight

/**
 * Page controller that owns the nested-scroll state, the follow and message actions, and the
 * observable fields the header and navigation bar bind to.
 */
class UserHomePage : BasePage() {

    /**
     * Created in created() before any request; every later use goes through a null-safe call.
     */
    internal var viewModel: UserHomePageViewModel? = null
    /**
     * User id of the shown profile; it becomes 0 when neither page data nor router params supply
     * one.
     */
    private var roomId: Long = 0
    private var followNotifyKey: String? = null
    private var userChangeNotifyKey: String? = null
    private var pendingPageIndex: Int = 0
    /**
     * Paging cursor for honors; loadMoreHonorsAsync replaces it with the refer of each successful
     * result.
     */
    internal var honorRefer: String? = null

    // 视图引用
    private var bookListRef: ViewRef<UserPageBookList>? = null
    private var trendsListRef: ViewRef<UserPageTrendsList>? = null
    private var mainListInstance: ViewRef<PageListView<*, *>>? = null
    internal var navigationBarRef: ViewRef<UserNavigationBar>? = null
    /**
     * Outer list that receives the user's scrolls and holds only a spacer view.
     */
    private var outerListRef: ViewRef<ListView<*, *>>? = null
    /**
     * Header list underneath the outer list; it shows the profile header and the pager and is
     * moved programmatically.
     */
    private var mainListRef: ViewRef<ListView<*, *>>? = null
    /**
     * Sub-list currently shown in the pager; it stays null until onPageChanged has a measured
     * height for the current index.
     */
    private var currentPageList: ViewRef<out BaseUserPageList>? = null

    // 页面状态
    private var scrollParams: ScrollParams? by observable(null)
    /**
     * Content height of the current sub-list; it feeds the outer spacer height and the maximum
     * scroll distance.
     */
    internal var nestedListContentHeight: Float by observable(0f)
    /**
     * Visible height of the list area, computed in body() from page and bar sizes.
     */
    private var mainListHeight: Float = 0f
    /**
     * Outer list offset at the previous scroll event; syncScrollOffset uses it to get the
     * per-event delta.
     */
    private var lastY: Float = 0f
    // 当前展示的子页下标
    private var currentIndex: Int = 0
    // 上一次更新UI的滚动距离（主页）
    private var preMainListBarOffsetY : Float = -1f
    // 上次更新UI后的列表偏移距离集合
    private val prepageOffsetYMap = hashMapOf<Int, Float>()
    // 各子页的内容高度
    private val pageHeightMap = hashMapOf<Int, Float>()
    // 当前展示在主页的子页面ViewRef对象集合
    private val mainListRefMap = hashMapOf<Int, ViewRef<out BaseUserPageList>>()


    // 页面配置
    internal var headHeight: Float by observable(0f)

    /**
     * Height of the blank strip between the header block and the pager.
     */
    private val HEADER_HEIGHT = 40f
    /**
     * Set just before the outer list is moved in code, so the scroll event that follows only
     * records lastY instead of moving the inner lists again.
     */
    private var ignoreScroll = false
    /**
     * Becomes true after the first onPageChanged with a known height; on OhOs it enables the
     * cached offsets in the two getters.
     */
    private var isInit = false
    internal var pageState: PageState by observable(PageState.LOADING)
    var navDarkIcon: Boolean by observable(false)
    var isSelfBackFlow: Boolean by observable(false)
    var isSelfVip: Boolean by observable(false)
    // 业务数据
    var anchorInfo: AnchorInfoModel? by observable(null)
    var firstPageHonors: List<HonorTitle> by observable(emptyList())
    private var booksCount: String by observable("")
    internal var defaultIndex: Int by observable(0)

    // 导航栏状态
    internal var navUserName: String by observable("")
    internal var navIsShowFollowBtn: Boolean by observable(false)
    var isSelfHome: Boolean by observable(false)
    internal var navBackgroundOpacity: Float by observable(0f)

    // 弹窗状态
    internal var showCancelFollowDialog: Boolean by observable(false)
    internal var showActionSheet: Boolean by observable(false)
    private val actionButtonsTexts: ObservableList<String> by observableList()
    internal var isShowResourceOrderView: Boolean by observable(false)

    override fun created() {
        super.created()

        // 初始化ViewModel
        viewModel = UserHomePageViewModel(pageRepository())
        // -1 marks "no cached offset" for sub-pages 0 and 1; the OhOs getters fall back to
        // querying the view while a value is negative.
        prepageOffsetYMap[0] = -1f
        prepageOffsetYMap[1] = -1f
        viewModel!!.initialize()
        // Page data wins, then the router param "id" parsed as Long, else 0; for example an "id"
        // of "123" gives 123.
        roomId = pageUserId(pageData) ?: routerInfo?.params?.opt("id")?.toString()?.toLongOrNull() ?: 0L
        requestUserData(roomId)
        followNotifyKey =
            acquireModule<NotifyModule>(NotifyModule.MODULE_NAME).addNotify("LR_EVENT_USER_FOLLOWED") {
                LogUtils.i("UserHomePage", "个人主页收到关注操作事件，data：$it")
                val tUserId = it?.opt("userId")?.toString()?.toLongOrNull()
                // Only events about the shown user matter; updateFollowState also ignores events
                // that match the current state.
                if (anchorInfo != null && tUserId == anchorInfo?.userId) {
                    updateFollowState(it?.optBoolean("isFollowAction") ?: false)
                }
            }
        userChangeNotifyKey =
            acquireModule<NotifyModule>(NotifyModule.MODULE_NAME).addNotify("LR_EVENT_USER_CHANGE") {
                LogUtils.i("UserHomePage", "个人主页收到用户变化事件。开始刷新个人主页数据。。。")
                // Refreshes in place without switching the page back to the loading placeholder.
                requestUserData(isShowLoading = false)
            }
    }

    override fun onReceivePagerEvent(pagerEvent: String, eventData: JSONObject) {
        super.onReceivePagerEvent(pagerEvent, eventData)
        if (pagerEvent == "LR_EVENT_DARK_MODE_CHANGE") {
            if (mainListRef != null) {
                // Re-applies the bar state from the header list's current offset so the icons
                // match the new mode.
                val offsetY = mainListRef?.view?.curOffsetY ?: 0f   // 列表当前偏移
                updateNavigationBar(offsetY)
            }
        }
    }

    override fun pageWillDestroy() {
        // Both listeners are removed by their stored keys; a key is null only if its registration
        // never ran.
        super.pageWillDestroy()
        followNotifyKey?.let { key ->
            acquireModule<NotifyModule>(NotifyModule.MODULE_NAME).removeNotify("LR_EVENT_USER_FOLLOWED", key)
        }
        userChangeNotifyKey?.let { key ->
            acquireModule<NotifyModule>(NotifyModule.MODULE_NAME).removeNotify("LR_EVENT_USER_CHANGE", key)
        }
    }

    // ==================== UI构建 ====================

    override fun body(): ViewBuilder {
        // Layout math: the bottom padding reserves room below the lists, and the list area is what
        // remains under the navigation bar.
        val navigationBarHeight = pager.pageData.navigationBarHeight
        val statusBarHeight = statusBarHeight(pageData)
        val extraPadding = if (pageData.isIOS) 8f else if (pageData.isOhOs) 0f else 24f
        // For example on Android with a 24f status bar: 24 + 48 + 24 = 96f of bottom padding.
        val pagePaddingBottom = (if (pageData.isIOS) 20f else statusBarHeight) + 48f + extraPadding
        val mainListHeight = pager.pageData.pageViewHeight - navigationBarHeight - pagePaddingBottom
        this.mainListHeight = mainListHeight
        // Placeholder height scales with the page width by a fixed ratio.
        val loadingHeight = pageData.pageViewWidth / 1124 * 2436
        val ctx = this
        return {
            attr {
                paddingBottom(pagePaddingBottom)
            }
            // Dialogs and the action sheet sit at the root so they overlay the whole page.
            ctx.bodyDialog(ctx)
            UserNavigationBar {
                ref {
                    ctx.navigationBarRef = it
                }
                attr {
                    // These bindings are observable reads, so the bar re-renders whenever
                    // updateNavigationBar changes them.
                    backgroundOpacity = ctx.navBackgroundOpacity
                    userName = ctx.navUserName
                    isShowFollowBtn = ctx.navIsShowFollowBtn
                    isUserHome = ctx.isSelfHome
                    darkIcon = ctx.navDarkIcon
                }
                event {
                    onActionClickListener = { action ->
                        when (action) {
                            "RESEND_ORDER" -> { // 预约送礼
                                ctx.isShowResourceOrderView = true
                            }

                            "FOLLOW" -> { // 关注
                                // isFollow != 1 means the user is not followed yet, so the click
                                // follows; otherwise it asks to unfollow.
                                ctx.handleFollowClick(ctx.anchorInfo?.isFollow != 1)
                            }

                            "MORE" -> { // 打开更多面板
                                // The button list is rebuilt before showing, because its items
                                // depend on the current follow state.
                                ctx.refreshActionButtons()
                                ctx.showActionSheet = true
                            }

                            "MESSAGE" -> { // 私信
                                ctx.openMessageDetail()
                            }
                        }
                    }
                }
            }
            // The whole list area is replaced by a blank placeholder while loading; ERROR and
            // SUCCESS both take the velse branch.
            vif({ ctx.pageState == PageState.LOADING }) {
                View {
                    attr {
                        height(loadingHeight)
                        allCenter()
                    }
                }
            }
            velse {
                View {
                    attr {
                        height(mainListHeight)
                    }
                    // Header list: it shows header, strip and pager, and is scrolled only by
                    // setMainListOffsetY.
                    List {
                        ref {
                            ctx.mainListRef = it
                        }
                        attr {
                            absolutePositionAllZero()
                            showScrollerIndicator(false)
                        }
                        View {
                            attr {
                                backgroundColor(Color.WHITE)
                            }
                            event {
                                layoutFrameDidChange {
                                    // The measured header height bounds how far the header list
                                    // scrolls and sets the bar fade distance.
                                    ctx.headHeight = it.height
                                }
                            }
                            UserHeaderView(UserHeaderViewInit(ctx))
                            //领取魔法币文字
                            Text {
                                attr {
                                    color(0xFF2196F3)
                                    fontSize(15f)
                                    alignSelfStretch()
                                    paddingRight(10f)
                                    text(ctx.booksCount)
                                    textAlignRight()
                                }
                            }
                        }
                        View {
                            attr {
                                height(ctx.HEADER_HEIGHT)
                                backgroundColor(Color.WHITE)
                            }
                        }
                        // The pager has the list height minus the strip, so when the header list
                        // is at headHeight the pager fills the visible area.
                        PageList {
                            ref {
                                ctx.mainListInstance = it
                            }
                            attr {
                                height(mainListHeight - ctx.HEADER_HEIGHT)
                                pageDirection(true)
                                pageItemWidth(pagerData.pageViewWidth)
                                pageItemHeight(mainListHeight - ctx.HEADER_HEIGHT)
                                // defaultIndex is updated on every page change so a re-render
                                // keeps the current tab.
                                defaultPageIndex(ctx.defaultIndex)
                                showScrollerIndicator(false)
                            }
                            event {
                                pageIndexDidChanged {
                                    val index = (it as JSONObject).optInt("index")
                                    ctx.currentIndex = index
                                    ctx.defaultIndex = index
                                    // Passing true also realigns the outer list to the new
                                    // sub-page's offsets.
                                    ctx.onPageChanged(true)
                                }
                            }
                            UserPageTrendsList {
                                ref {
                                    ctx.trendsListRef = it
                                    ctx.mainListRefMap[0] = it
                                    // Anchor info is pushed when the ref arrives as well as in
                                    // requestUserData, so either order of load and layout fills
                                    // the list.
                                    it.view?.setTrendsAnchorInfo(ctx.anchorInfo)
                                }
                                event {
                                    layoutFrameDidChange {
                                        // A height is recorded for each page, but only the visible
                                        // one triggers a resync, without moving the outer list.
                                        ctx.pageHeightMap[0] = it.height
                                        if (ctx.currentIndex == 0) {
                                            ctx.onPageChanged()
                                        }
                                    }
                                }
                            }
                            UserPageBookList {
                                ref {
                                    ctx.bookListRef = it
                                    ctx.mainListRefMap[1] = it
                                    it.view?.setBookAnchorInfo(ctx.anchorInfo)
                                }
                                event {
                                    layoutFrameDidChange {
                                        ctx.pageHeightMap[1] = it.height
                                        if (ctx.currentIndex == 1) {
                                            ctx.onPageChanged()
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Outer list, declared after the header list and covering the same area; only
                    // its scroll events drive the nested scrolling.
                    List {
                        ref {
                            ctx.outerListRef = it
                        }
                        attr {
                            absolutePositionAllZero()
                            showScrollerIndicator(false)
                        }
                        event {
                            scroll {
                                ctx.scrollParams = it
                                ctx.syncScrollOffset(it)
                                // The bar fade follows the header list's offset, not the outer
                                // offset.
                                ctx.updateNavigationBar(ctx.getCurrentPageOffsetY())
                            }
                        }
                        View {
                            attr {
                                // Observable inputs make this spacer grow with the header or the
                                // active sub-list, keeping the outer scroll range equal to the
                                // combined content.
                                height(ctx.getTotalHeaderHeight())
                            }
                        }
                    }
                }
            }
        }
    }

    private fun bodyDialog(container: ViewContainer<*, *>) {
        val navigationBarHeight = container.pager.pageData.navigationBarHeight
        val ctx = this
        container.LRAlertDialog {
            attr {
                // Confirming unfollows through requestFollowUser; both buttons clear the flag so
                // the dialog can open again.
                showAlert(ctx.showCancelFollowDialog)
                message = "确定取消关注当前用户？"
                confirmText = "确定"
                cancelText = "取消"
            }
            event {
                onConfirm = {
                    ctx.showCancelFollowDialog = false
                    ctx.requestFollowUser(false)
                }
                onCancel = {
                    ctx.showCancelFollowDialog = false
                }
            }
        }
        container.ActionSheet {
            attr {
                showActionSheet(ctx.showActionSheet)
                // Button views come from actionButtonsTexts, which refreshActionButtons fills
                // before the sheet opens.
                customContentView(ctx.customContentView())
            }
            event {
                actionSheetDidExit {
                    // Resets the flag when the sheet closes by any means, so the next open changes
                    // the observable again.
                    ctx.showActionSheet = false
                }
            }
        }
        container.vif({ ctx.isShowResourceOrderView }) {
            Modal {
                View {
                    attr {
                        // The modal covers the screen below the navigation bar; tapping it closes
                        // it.
                        absolutePosition(top = navigationBarHeight, left = 0f, bottom = 0f, right = 0f)
                    }
                    event {
                        click {
                            ctx.isShowResourceOrderView = false
                        }
                    }
                }
            }
        }
    }

    private fun refreshActionButtons() {
        // Order is unfollow (only when following), share, report (not on OhOs), cancel; a followed
        // user on Android gets four items.
        actionButtonsTexts.clear()
        if (anchorInfo?.isFollow == 1) {
            actionButtonsTexts.add("取消关注")
        }
        actionButtonsTexts.add("分享")
        if (!pageData.isOhOs) {
            actionButtonsTexts.add("举报")
        }
        actionButtonsTexts.add("取消")
    }

    private fun handleFollowClick(isFollow: Boolean) {
        // Both follow and unfollow require login; a logged-out user is sent to the login route
        // instead.
        if (UserManager.getInstance()?.isLogin() != true) {
            lrRouter().open(PT.OUTSIDE_JUMP_LOGIN)
            return
        }

        // Following happens at once, while unfollowing first asks for confirmation through the
        // dialog.
        if (isFollow) {
            // 执行关注
            requestFollowUser(isFollow)
        } else {
            // 显示取消关注弹窗
            showCancelFollowDialog = true
        }
    }

    // The header's names for the follow and message actions and its honor paging.
    internal fun handleClickFollow(isFollow: Boolean) = handleFollowClick(isFollow)
    internal fun handleClickMessage() = openMessageDetail()
    /**
     * A null refer means there is nothing more to page, so the callback gets null with no request.
     */
    internal fun loadMoreHonors(refer: String?, callback: (HonorListResult?) -> Unit) =
        if (refer == null) callback(null) else loadMoreHonorsAsync(refer, callback)
    internal val selfVip: Boolean get() = isSelfVip
    // The page pieces' names for the user id, the two panels' flags and the reload.
    internal val anchorId: Long get() = roomId
    /**
     * Property delegation makes these aliases read and write the observable fields, so setting
     * them re-renders like the originals.
     */
    internal var modalShown: Boolean by this::isShowResourceOrderView
    internal var actionSheetShown: Boolean by this::showActionSheet
    internal fun reload() = requestUserData()

    private fun openMessageDetail() {
        if (UserManager.getInstance()?.isLogin() != true) {
            lrRouter().open(PT.OUTSIDE_JUMP_LOGIN)
            return
        }
        // The route gets the user id, nickname and cover, with empty strings when the profile is
        // not loaded.
        val params = LinkedHashMap<String, Any>()
        params["id"] = roomId
        params["name"] = anchorInfo?.nickname ?: ""
        params["cover"] = anchorInfo?.cover ?: ""
        lrRouter().openWithParams(PT.MESSAGE_DETAIL, null, params)
    }

    internal fun updateFollowState(isFollow: Boolean) {
        // Returns early if nothing is loaded or the state already matches, so a repeated call with
        // the same state keeps the fan count.
        val currentFollowState = (anchorInfo?.isFollow == 1)
        if (anchorInfo == null || currentFollowState == isFollow) {
            return
        }
        var fansCount = anchorInfo?.fansCount ?: 0L
        // One fan is added or removed per change and clamped at 0, e.g. 0 fans plus an unfollow
        // gives 0 rather than -1.
        fansCount = fansCount + (if (isFollow) 1 else -1)
        if (fansCount < 0) {
            fansCount = 0
        }
        // Replacing anchorInfo with a copy triggers observers; mutating it in place would not.
        anchorInfo = anchorInfo?.copy(
            fansCount = fansCount,
            isFollow = if (isFollow) 1 else 0,
        )
        // Broadcasts an empty payload so other listeners can refresh anchor rights after a follow
        // change.
        acquireModule<NotifyModule>(NotifyModule.MODULE_NAME)
            .postNotify("NOTIFY_UPDATE_ANCHOR_RIGHTS", JSONObject())
    }

    fun updateNavigationBar(offset: Float) {
        val anchor = anchorInfo

        // 滚动距离大于多少时渐变
        val fadeStart = 10
        // Past 10 the offset is boosted by 10 so the bar finishes fading earlier; e.g. headHeight
        // 200 and offset 90 give 100/200 = 0.5 opacity.
        val extraY = if (offset > fadeStart) fadeStart + offset else offset

        // With headHeight still 0 the float division yields infinity or NaN, and neither is below
        // 1, so the bar shows fully opaque.
        var progress = extraY / headHeight

        if (progress < 1f) {
            // 按滚动进度渐变
            navUserName = ""
            navIsShowFollowBtn = false
            navDarkIcon = false
        } else {
            // 直接完全不透明
            navUserName = anchor?.nickname ?: ""
            navDarkIcon = true
            // The follow button appears in the bar only on other users' pages once the header is
            // scrolled past.
            navIsShowFollowBtn = !isSelfHome
            progress = 1f
        }

        navBackgroundOpacity = progress
    }

    /**
     * 外层列表滚动时回调。
     * 向上滚动先滚动头部列表，剩余距离再滚动当前子页；向下滚动反之。
     */
    fun syncScrollOffset(scrollParams: ScrollParams) {

        // Swallows the event caused by toggleHeaderScroll moving the outer list, but still records
        // its offset as the new baseline.
        if (ignoreScroll) {
            lastY = scrollParams.offsetY
            ignoreScroll = false
            return
        }

        val dy = scrollParams.offsetY - lastY

        // Upward: the header list takes the delta until it reaches headHeight, and any rest goes
        // to the sub-list. E.g. header at 100, headHeight 300, dy 250 moves the header to 300 and
        // the sub-list by 50.
        if (dy > 0) {
            val innerOffset = getCurrentPageOffsetY()
            val canScrollInner = headHeight - innerOffset
            val usedInner = minOf(canScrollInner, dy)
            if (usedInner > 0) setMainListOffsetY(innerOffset + usedInner)

            val remainingUp = dy - usedInner
            if (remainingUp > 0) setCurrentPageOffsetY(getMainListOffsetY() + remainingUp)
        } else {
            // Downward: the sub-list gives back its offset first, and the rest pulls the header
            // list down, not below 0. E.g. sub-list 30, header 300, dy -80 gives sub-list 0 and
            // header 250.
            var pull = -dy
            val innerOffset = getMainListOffsetY()
            if (innerOffset > 0) {
                val usedInner = minOf(innerOffset, pull)
                if (usedInner > 0) setCurrentPageOffsetY(innerOffset - usedInner)
                pull -= usedInner
            }
            if (pull > 0) setMainListOffsetY(maxOf(0f, getCurrentPageOffsetY() - pull))
        }
        lastY = scrollParams.offsetY
    }

    fun setMainListOffsetY(offsetY: Float) {
        mainListRef?.view?.setContentOffset(0f, offsetY)
        // The cached value is what the OhOs branch of getCurrentPageOffsetY returns.
        preMainListBarOffsetY = offsetY
    }

    fun setCurrentPageOffsetY(offsetY: Float) {
        currentPageList?.view?.setContentOffsetY(offsetY)
        // Cached per sub-page index for the OhOs branch of getMainListOffsetY.
        prepageOffsetYMap[currentIndex] = offsetY
    }

    // 获取头部列表的偏移量
    fun getCurrentPageOffsetY(): Float {
        // On OhOs after init the last value set by code is trusted over the view's reported
        // offset; -1 means not cached yet.
        if (pageData.isOhOs && isInit) {
            if (preMainListBarOffsetY >= 0f) {
                return preMainListBarOffsetY
            }
        }
        // Returns the header list's offset, or 0 before the list exists.
        return mainListRef?.view?.curOffsetY ?: 0f
    }

    // 获取当前子页的偏移量
    fun getMainListOffsetY(): Float {
        if (pageData.isOhOs && isInit) {
            // Returns the current sub-list's offset, cached per index on OhOs and otherwise read
            // from the view.
            val cachedOffsetY = prepageOffsetYMap[currentIndex] ?: -1f
            if (cachedOffsetY >= 0f) {
                return cachedOffsetY
            }
        }
        return currentPageList?.view?.getCurContentOffsetY() ?: 0f
    }

    // 获取两者列表内容高度
    private fun getTotalHeaderHeight(): Float {
        // Sum of header, strip and active sub-list heights, the full height the outer list must be
        // able to scroll.
        return headHeight + HEADER_HEIGHT + nestedListContentHeight
    }

    private fun isSupportedPlatform(): Boolean {
        return pageData.isOhOs || pageData.isAndroid || pageData.isIOS
    }

    /**
     * 切换子页后同步内容高度和当前子页引用，并重置缓存的偏移
     */
    fun onPageChanged(syncHeader: Boolean = false) {
        // Does nothing until the current sub-page has a measured height, so currentPageList stays
        // unset until then.
        if (pageHeightMap.containsKey(currentIndex)) {
            val height = pageHeightMap[currentIndex] as Float
            currentPageList = mainListRefMap[currentIndex]!!
            nestedListContentHeight = height
            // Cached offsets are dropped because they belong to the previous page or layout, so
            // the next reads come from the views.
            prepageOffsetYMap[0] = -1f
            prepageOffsetYMap[1] = -1f
            preMainListBarOffsetY = -1f
            isInit = true
            if (syncHeader) {
                // Only user page swipes pass true and realign the outer list; layout updates only
                // refresh height and reference.
                toggleHeaderScroll()
            }
        }
    }

    /**
     * Builds one 60f sheet row: a 59f text and a 0.5f divider. Any tap closes the sheet, and only
     * the unfollow text also opens the confirmation dialog.
     */
    private fun createActionButton(index: String): ViewBuilder {
        return {
            View {
                attr {
                    alignSelfStretch()
                    height(60f)
                    flexDirectionColumn()
                }
                event {
                    click {
                        showActionSheet = false
                        if (index == "取消关注") {
                            showCancelFollowDialog = true
                        }
                    }
                }
                Text {
                    attr {
                        color(0xFF333333)
                        fontSize(15f)
                        fontWeightNormal()
                        height(59f)
                        text(index)
                    }
                }
                createLineView(pagerData.pageViewWidth, Color(0xFFEEEEEE))(this)
            }
        }
    }

    internal fun createLineView(width: Float, color: Color): ViewBuilder {
        return {
            View {
                attr {
                    width(width)
                    height(0.5f)
                    // minHeight keeps the hairline from being shrunk below 0.5f by flex layout.
                    minHeight(0.5f)
                    backgroundColor(color)
                }
            }
        }
    }

    private fun customContentView(): ViewBuilder {
        val ctx = this
        return {
            attr {
                flexDirectionColumn()
            }
            // Blur fills the sheet behind the rows.
            Blur {
                attr {
                    absolutePositionAllZero()
                }
            }
            // Bound to the observable list, so the rows rebuild whenever refreshActionButtons
            // changes the items.
            vforIndex({ ctx.actionButtonsTexts }) { text, _, _ ->
                ctx.createActionButton(text)(this)
            }
        }
    }


    // ==================== 逻辑处理 ====================
    /**
     * 同步外层列表与头部列表、当前子页的偏移
     * 参数 toNest:
     *   - true 且外层列表在顶部时，头部列表和当前子页都回到顶部
     *   - true 且外层列表在底部时，头部列表滚到底，当前子页滚到最大偏移
     *   - 其余情况按两者偏移之和设置外层列表
     */
    fun toggleHeaderScroll(toNest: Boolean = false) {
        // Needs both a current sub-list and the outer list; before the first measured page it does
        // nothing.
        if (currentPageList != null && outerListRef != null) {
            val curInnerOffsetY = getCurrentPageOffsetY() // 头部列表的偏移量
            val curOuterOffsetY = getMainListOffsetY()      // 当前子页的偏移量
            val curContentOffsetY = outerListRef?.view?.curOffsetY ?: 0f // 外层列表的偏移量

            // 最大滚动范围：总内容高度 - 可视区域高度
            val maxScrollDistance = headHeight + HEADER_HEIGHT + nestedListContentHeight - mainListHeight

            // With toNest the inner lists snap to the outer list's ends. Offsets must equal
            // exactly 0 or the maximum, otherwise this falls through to the sum case.
            if (toNest && (curContentOffsetY == 0f || curContentOffsetY == maxScrollDistance)) {
                if (curContentOffsetY == 0f) {
                    setMainListOffsetY(0f)
                    setCurrentPageOffsetY(0f)
                } else {
                    setMainListOffsetY(headHeight)
                    // Moves the sub-list to its last full screen: its content height minus the
                    // pager height, not below 0.
                    setCurrentPageOffsetY(maxOf(0f, nestedListContentHeight - (mainListHeight - HEADER_HEIGHT)))
                }
            } else {
                // Sets the outer list so its offset equals header plus sub-list offset; it moves
                // only when it differs, to skip a needless scroll event.
                val totalOffset = curInnerOffsetY + curOuterOffsetY
                if (curContentOffsetY != totalOffset) {
                    // 设置忽略滚动标志，防止循环触发
                    ignoreScroll = true
                    outerListRef?.view?.setContentOffset(0f, totalOffset)
                }
            }
        }
    }

    /**
     * 加载更多荣誉数据
     */
    private fun loadMoreHonorsAsync(refer: String, callback: (HonorListResult?) -> Unit) {
        // Runs in the page's lifecycle scope; any failure reaches the caller as a null result.
        lifecycleScope.launch {
            try {
                val result = viewModel?.loadHonors(roomId, refer)
                if (result != null) {
                    honorRefer = result.refer
                }
                callback(result)
            } catch (e: Exception) {
                LogUtils.e("UserHomePage", "loadMoreHonorsAsync error:$e")
                callback(null)
            }
        }
    }

    /**
     * 请求用户数据
     */
    private fun requestUserData(userId: Long = roomId, isShowLoading: Boolean = true): Job {
        // Returns the Job so callers can track the load; a refresh with isShowLoading false keeps
        // the current content shown.
        return lifecycleScope.launch {
            if (isShowLoading) {
                pageState = PageState.LOADING
            }
            try {
                val userData = viewModel?.requestUserInfo(userId)
                // A null result, including a missing view model, shows the error state without
                // changing anchorInfo.
                if (userData == null) {
                    pageState = PageState.ERROR
                    return@launch
                }
                anchorInfo = userData
                // Lists that already have refs get the new profile here; lists created later get
                // it in their ref callbacks.
                bookListRef?.view?.setBookAnchorInfo(userData)
                trendsListRef?.view?.setTrendsAnchorInfo(userData)
                pageState = PageState.SUCCESS
            } catch (e: Exception) {
                LogUtils.e("UserHomePage", "用户详情页，用户详情获取异常，${e.message}")
                pageState = PageState.ERROR
            }
        }
    }

    fun requestFollowUser(isFollow: Boolean) {
        // The dialog flag is cleared on any result, but the follow state and fan count change only
        // on success.
        pageRepository().followUser(roomId, isFollow) { success ->
            showCancelFollowDialog = false
            if (success) {
                updateFollowState(isFollow)
            }
        }
    }

}
