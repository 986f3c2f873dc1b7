/*
 * Renders a two-tab follow view with one page for followed announcers and one for followed labels,
 * each showing a short strip of followed items above a paged feed of their updates. created()
 * builds the two view models and calls initData(), which calls loadFollowData(); that fills
 * announcerList and labelList, then loadDynamicData() fills the two feeds. Observable fields drive
 * the UI: loadFollowDataState picks between the loading, error, empty and content views, and the
 * view refs captured in the builders let the loaders stop footers and scroll pages. Feed paging
 * state is held per tab as a cursor plus a busy flag, and notification handlers reload data, mark
 * a refresh for the next appear, or move the playing highlight through updatePlayingState().
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.base.BaseEntityType
import com.zaltatro.kuikly.pages.lanren.base.LRBaseComposeView
import com.zaltatro.kuikly.pages.lanren.base.PageStateType
import com.zaltatro.kuikly.pages.lanren.base.pageContext
import com.zaltatro.kuikly.pages.lanren.base.routerContext
import com.zaltatro.kuikly.pages.lanren.common.LRRouter
import com.zaltatro.kuikly.pages.lanren.common.notify.NotifyManager
import com.zaltatro.kuikly.pages.lanren.common.player.LRPlayerHelper
import com.zaltatro.kuikly.pages.lanren.common.player.LRPlayerStatus
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.component.LRFooterRefresh
import com.zaltatro.kuikly.pages.lanren.data.user.UserManager
import com.zaltatro.kuikly.pages.lanren.network.NetworkError
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.base.BookshelfBasePage
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.base.LRBookshelfEditingBottomBarItem
import com.zaltatro.kuikly.pages.lanren.utils.MagicColorUtils
import com.zaltatro.kuikly.pages.lanren.utils.safeLaunch
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.datetime.DateTime
import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.vfor
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.module.NotifyModule
import com.tencent.kuikly.core.reactive.collection.ObservableList
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.FooterRefresh
import com.tencent.kuikly.core.views.FooterRefreshState
import com.tencent.kuikly.core.views.FooterRefreshView
import com.tencent.kuikly.core.views.List
import com.tencent.kuikly.core.views.ListView
import com.tencent.kuikly.core.views.PageList
import com.tencent.kuikly.core.views.PageListView
import com.tencent.kuikly.core.views.RefreshView
import com.tencent.kuikly.core.views.ScrollParams
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

/**
 * Bookshelf sub-page whose tab index 0 is announcers and 1 is labels, an order shared by the tab
 * bar, the PageList children and getSourceParams().
 */
class LRBookshelfFollowPage : LRBaseComposeView<LRBookshelfFollowAttr, LRBookshelfFollowEvent>(),
    BookshelfBasePage {

    override fun onEditingChanged(newValue: Boolean) {
    }

    override fun onPageHidden() {
    }

    /**
     * Stores the flag only; onEditingChanged is empty and getEditingBottomBarItems returns no
     * items, so editing adds no actions on this page.
     */
    override fun setEditingState(value: Boolean) {
        editing = value
    }

    override fun getEditingBottomBarItems(): List<LRBookshelfEditingBottomBarItem> {
        return emptyList()
    }

    /**
     * Deferred until the render view has loaded, because pageListRef is only set once PageList is
     * built. It takes curTabIndex from index and jumps to that page without animation.
     */
    override fun scrollToIndex(index: Int, tabIndex: Int) {
        performTaskWhenRenderViewDidLoad {
            curTabIndex = index
            pageListRef?.view?.scrollToPageIndex(index, false)
        }
    }

    /**
     * Source titles for the current tab: tab 0 gives the announcer sub title, tab 1 the label sub
     * title, and any other index gives an empty map. LinkedHashMap keeps the two keys in insertion
     * order.
     */
    override fun getSourceParams(): Map<String, Any> {
        return when (curTabIndex) {
            0 -> {
                val map = LinkedHashMap<String, Any>()
                map["lr_src_title"] = "关注"
                map["lr_src_sub_title"] = "主播"
                map
            }
            1 -> {
                val map = LinkedHashMap<String, Any>()
                map["lr_src_title"] = "关注"
                map["lr_src_sub_title"] = "标签"
                map
            }
            else -> emptyMap()
        }
    }

    /**
     * Filled by the ref block in buildAnnouncerPage(), or through setAnnouncerListRefOf().
     */
    internal var announcerListRef: ViewRef<ListView<*, *>>? = null

    internal var labelListRef: ViewRef<ListView<*, *>>? = null

    internal var emptyDivRef: ViewRef<DivView>? = null

    /**
     * Load-more footer at the bottom of the announcer feed; the loaders call showNoMoreData,
     * resetNoMoreData and stopRefresh on it.
     */
    private var announcerFooterRef: ViewRef<LRFooterRefresh>? = null

    private var labelFooterRef: ViewRef<LRFooterRefresh>? = null
    /**
     * Pull footer at the end of the horizontal strips, distinct from the feed footers above;
     * openAnnouncerMore() and openLabelMore() end its refresh.
     */
    private var announcerFooterView: ViewRef<FooterRefreshView>? = null
    private var labelFooterView: ViewRef<FooterRefreshView>? = null
    /**
     * Both view models are built in created() and are null before it, so every call on them uses
     * ?. and gives a null response if it runs earlier.
     */
    private var infoViewModel: FollowInfoViewModel? = null
    private var dynamicViewModel: FollowDynamicViewModel? = null

    /**
     * Keeps the notification registrations made in registerNotifyEvents() so viewDestroyed() can
     * drop them all at once.
     */
    private val notifyManager = NotifyManager()

    /**
     * The view models must be set before initData(), because loadFollowData() reads them inside
     * its coroutine.
     */
    override fun created() {
        super.created()
        infoViewModel = FollowInfoViewModel(pageContext())
        dynamicViewModel = FollowDynamicViewModel(pageContext())
        isLogin = UserManager.instance?.isLogin ?: false
        initData()
        registerNotifyEvents()
    }

    private var lastJumpTime: Long = 0 // 上次跳转时间（毫秒）
    private val jumpIntervalMillis: Long = 1000 // 跳转间隔（1秒）
    /**
     * Holds at most 10 entries, since each loader keeps only take(10) of the response;
     * openAnnouncerMore() treats a full list as the sign that more exist.
     */
    internal var announcerList by observableList<AnnouncerInfo>()
    /**
     * Capped at 20 by take(20) in the loaders, the same figure openLabelMore() checks.
     */
    internal var labelList by observableList<FollowLabel>()

    internal var pageListRef: ViewRef<PageListView<*, *>>? = null
    private var refreshViewRef: ViewRef<RefreshView>? = null

    /**
     * Opens the full announcer list only when the strip is full and the last jump was more than a
     * second ago. Example: a jump at 5000 ms and another pull at 5800 ms gives 800, not over 1000,
     * so the second is skipped. The footer's refresh is ended in every case so the strip springs
     * back.
     */
    private fun openAnnouncerMore() {
        val now = DateTime.currentTimestamp()
        if (this.announcerList.size >= 10 && now - lastJumpTime > jumpIntervalMillis) {
            lastJumpTime = now
            LRRouter.open(
                routerContext(),
                PT.LABEL_ANNOUNCER,
                -1
            )
        }
        this.announcerFooterView?.view?.endRefresh()
    }

    /**
     * Same throttle as openAnnouncerMore() and sharing lastJumpTime, so a jump from either strip
     * blocks the other for a second; here a full strip means 20 labels.
     */
    private fun openLabelMore() {
        val now = DateTime.currentTimestamp()
        if (this.labelList.size >= 20 && now - lastJumpTime > jumpIntervalMillis) {
            lastJumpTime = now
            LRRouter.open(
                routerContext(),
                PT.LABEL_LIST,
                -1
            )
        }
        this.labelFooterView?.view?.endRefresh()
    }

    /**
     * Observable so views bound to it re-render; setEditingState() is its only writer.
     */
    private var editing: Boolean
        by observable(false)

    private var scrollParams: ScrollParams? by observable<ScrollParams?>(null)

    /**
     * Tab titles, set by initTabList(); its positions match curTabIndex and the PageList page
     * indexes.
     */
    internal var followTabList by observableList<String>()

    /**
     * Written by tab clicks, scrollToIndex() and the empty feed view; read by the tab colours and
     * getSourceParams().
     */
    internal var curTabIndex: Int by observable(0)

    // 关注信息数据
    private var dataList: FollowInfoModel? by observable<FollowInfoModel?>(null)

    /**
     * Totals taken from the follow info response; each is written only when the response carries a
     * value.
     */
    private var announcerCount by observable(0)
    private var labelCount by observable(0)

    // 主播动态列表
    internal var announcerDynamicList by observableList<BookshelfDynamic>()

    // 标签动态列表
    internal var labelDynamicList by observableList<BookshelfDynamic>()

    // 动态分页参数
    private var announcerDynamicReferId by observable("")  // 主播动态refer_id
    private var labelDynamicReferId by observable("")  // 标签动态refer_id
    /**
     * Written by loadDynamicData() only, separate from loadFollowDataState, which decides what the
     * page shows.
     */
    private var dynamicLoadingState by observable(PageStateType.IS_LOADING)

    // 加载更多状态 - 添加标志位防止重复加载
    private var isLoadingMoreAnnouncerDynamic by observable(false)
    /**
     * Guards loadMoreLabelDynamic(); it is reset in finally so a failed request does not lock
     * paging.
     */
    private var isLoadingMoreLabelDynamic by observable(false)


    /**
     * Fetches the first 20 updates for each tab in sequence, one after the other. A feed is
     * replaced only while its follow list is non-empty, so an empty follow list leaves its feed as
     * it is. An empty cursor or the "END" cursor marks a feed as finished and its footer shows no
     * more data.
     */
    private fun loadDynamicData() {
        dynamicLoadingState = PageStateType.IS_LOADING
        getPager().lifecycleScope.safeLaunch {
            try {
                // 加载主播动态
                val announcerResponse = dynamicViewModel?.loadAnnouncerDynamic(
                    20,
                    null
                )
                // 加载标签动态
                val labelResponse = dynamicViewModel?.loadLabelDynamic(
                    20,
                    null
                )

                if (announcerList.isNotEmpty()) {
                    announcerDynamicList.diffUpdate(announcerResponse?.list ?: emptyList()) { old, new ->
                        old.entityId == new.entityId
                    }
                }
                if (labelList.isNotEmpty()) {
                    labelDynamicList.diffUpdate(labelResponse?.list ?: emptyList()) { old, new ->
                        old.entityId == new.entityId
                    }
                }
                announcerDynamicReferId = announcerResponse?.cursor ?: ""
                labelDynamicReferId = labelResponse?.cursor ?: ""
                if (announcerDynamicReferId.isEmpty() || announcerDynamicReferId == "END") {
                    announcerFooterRef?.view?.showNoMoreData()
                }
                if (labelDynamicReferId.isEmpty() || labelDynamicReferId == "END") {
                    labelFooterRef?.view?.showNoMoreData()
                }
                // A success here also sets loadFollowDataState through onLoadSuccess(), which
                // switches the page from the loading view to content.
                dynamicLoadingState = PageStateType.LOAD_SUCCESS
                onLoadSuccess()

                // 动态数据加载完成，将播放状态同步到新加载的动态
                LRPlayerHelper.fetchPlayingState { entityId, isPlaying ->
                    updatePlayingState(entityId, isPlaying)
                }

            } catch (e: Throwable) {
                dynamicLoadingState = PageStateType.NETWORK_ERROR
            }
        }
    }


    private fun onLoadSuccess() {
        loadFollowDataState = PageStateType.LOAD_SUCCESS
    }

    /**
     * Full reload used by onPageAppear(): follow info and both feeds are requested in turn, then
     * all lists are replaced in one pass. Unlike loadDynamicData(), a feed whose follow list is
     * empty is cleared here. Any throw goes to handleRefreshError().
     */
    internal fun refresh() {
        getPager().lifecycleScope.safeLaunch {
            try {
                val response = infoViewModel?.loadFollowInfo(null)
                val announcerResponse = dynamicViewModel?.loadAnnouncerDynamic(
                    20,
                    null
                )
                val labelResponse = dynamicViewModel?.loadLabelDynamic(
                    20,
                    null
                )
                // 替换关注主播列表
                response?.items?.let { announcerList.diffUpdate(it.take(10)) { old, new -> old.id == new.id } }
                    ?: announcerList.diffUpdate(emptyList())

                response?.labels?.let {
                    labelList.diffUpdate(it.take(20)) { old, new -> old.id == new.id }
                } ?: run {
                    labelList.diffUpdate(emptyList())
                }
                response?.announcerCount?.let { announcerCount = it.toInt() }

                response?.labelCount?.let {
                    labelCount = it.toInt()
                }
                if (announcerList.isNotEmpty()) {
                    announcerDynamicList.diffUpdate(announcerResponse?.list ?: emptyList()) { old, new ->
                        old.entityId == new.entityId
                    }
                } else {
                    announcerDynamicList.diffUpdate(emptyList())
                }
                if (labelList.isNotEmpty()) {
                    labelDynamicList.diffUpdate(labelResponse?.list ?: emptyList()) { old, new ->
                        old.entityId == new.entityId
                    }
                } else {
                    labelDynamicList.diffUpdate(emptyList())
                }
                announcerDynamicReferId = announcerResponse?.cursor ?: ""
                labelDynamicReferId = labelResponse?.cursor ?: ""
                // Footers are reset before the cursor checks so a feed that was finished earlier
                // can page again after a refresh that returns a live cursor.
                announcerFooterRef?.view?.resetNoMoreData()
                labelFooterRef?.view?.resetNoMoreData()
                if (announcerDynamicReferId.isEmpty() || announcerDynamicReferId == "END") {
                    announcerFooterRef?.view?.showNoMoreData()
                }
                if (labelDynamicReferId.isEmpty() || labelDynamicReferId == "END") {
                    labelFooterRef?.view?.showNoMoreData()
                }
                // Example: 0 announcers and 3 labels gives LOAD_SUCCESS; only both lists empty
                // gives IS_NO_DATA.
                if (announcerList.isEmpty() && labelList.isEmpty()) {
                    loadFollowDataState = PageStateType.IS_NO_DATA
                } else {
                    loadFollowDataState = PageStateType.LOAD_SUCCESS
                }
                initTabList()
                dataList = response
                refreshViewRef?.view?.endRefresh()

                LRPlayerHelper.fetchPlayingState { entityId, isPlaying ->
                    updatePlayingState(entityId, isPlaying)
                }

            } catch (e: Throwable) {
                handleRefreshError(e)
            }
        }
    }

    /**
     * An EmptyData error is shown as an empty page; any other error shows the tap-to-retry view.
     * The pull refresh is ended either way.
     */
    private fun handleRefreshError(e: Throwable) {
        if (e !is NetworkError.EmptyData) {
            loadFollowDataState = PageStateType.NETWORK_ERROR
        } else {
            loadFollowDataState = PageStateType.IS_NO_DATA
        }
        refreshViewRef?.view?.endRefresh()
    }

    /**
     * Entry point for first load, retry and user change. A logged-out user gets the empty state
     * with no request. Follow info loads first, and the feeds load only if at least one follow
     * list has entries.
     */
    private fun loadFollowData() {
        isLogin = UserManager.instance?.isLogin ?: false
        if (!isLogin) {
            loadFollowDataState = PageStateType.IS_NO_DATA
            return
        }
        loadFollowDataState = PageStateType.IS_LOADING
        // 获取主播关注列表
        getPager().lifecycleScope.safeLaunch {
            try {
                val response = infoViewModel?.loadFollowInfo(null)
                dataList = response
                dataList!!.items?.let { announcerList.diffUpdate(it.take(10)) { old, new -> old.id == new.id } }
                    ?: announcerList.diffUpdate(emptyList())
                dataList!!.labels?.let {
                    labelList.diffUpdate(it.take(20)) { old, new -> old.id == new.id }
                } ?: run {
                    labelList.diffUpdate(emptyList())
                }
                dataList!!.announcerCount?.let { announcerCount = it.toInt() }

                dataList!!.labelCount?.let {
                    labelCount = it.toInt()
                }
                // A tab with no follows gets its feed cleared and its cursor emptied, which makes
                // loadMore for that tab return at its guard.
                if (announcerList.isEmpty()) {
                    announcerDynamicList.clear()
                    announcerDynamicReferId = ""
                }
                if (labelList.isEmpty()) {
                    labelDynamicList.clear()
                    labelDynamicReferId = ""
                }
                // 没有关注数据时显示空状态
                if (announcerList.isEmpty() && labelList.isEmpty()) {
                    loadFollowDataState = PageStateType.IS_NO_DATA
                    return@safeLaunch
                }
                initTabList()
                announcerDynamicReferId = ""
                getPager().lifecycleScope.safeLaunch {
                    loadMoreAnnouncerDynamic()
                }
                // 加载动态数据
                loadDynamicData()
            } catch (e: Throwable) {
                handleRefreshError(e)
            }
        }
    }

    /**
     * Appends the next page of announcer updates from the stored cursor. The busy flag blocks a
     * second call while one is in flight, and an empty cursor blocks calls before the first page
     * or after the feed is cleared.
     */
    internal fun loadMoreAnnouncerDynamic() {
        if (isLoadingMoreAnnouncerDynamic || this.announcerDynamicReferId.isEmpty()) {
            return
        }
        isLoadingMoreAnnouncerDynamic = true

        getPager().lifecycleScope.safeLaunch {
            try {
                // 调用 ViewModel 方法加载更多主播动态(type=1)
                val response = dynamicViewModel?.loadMoreDynamic(
                    type = 1,
                    limit = 20,
                    referId = announcerDynamicReferId
                )

                // 追加数据到列表
                response?.list?.let {
                    // Rows are appended only while follows exist, so a page that arrives after the
                    // follow list was emptied is dropped; the cursor still advances.
                    if (announcerList.isNotEmpty()) {
                        announcerDynamicList.addAll(it)
                    }
                }
                announcerDynamicReferId = response?.cursor ?: ""
                val foot = announcerFooterRef?.view
                // Example: cursor "END" shows the no-more footer; cursor "abc" stops the spinner
                // and leaves paging open for the next loadMore event.
                if (announcerDynamicReferId.isEmpty() || announcerDynamicReferId == "END") {
                    foot?.showNoMoreData() // 没有更多数据
                } else {
                    foot?.stopRefresh()
                }

                LRPlayerHelper.fetchPlayingState { entityId, isPlaying ->
                    updatePlayingState(entityId, isPlaying)
                }

            } catch (e: Throwable) {
                // On failure only the spinner stops; the cursor keeps its value, so the next
                // loadMore retries the same page.
                announcerFooterRef?.view?.stopRefresh()
            } finally {
                isLoadingMoreAnnouncerDynamic = false
            }

        }
    }


    /**
     * Mirror of loadMoreAnnouncerDynamic() for the label feed, using type 2, labelDynamicReferId,
     * the label busy flag and the label footer.
     */
    private fun loadMoreLabelDynamic() {
        // 防止重复加载和无效请求
        if (isLoadingMoreLabelDynamic || this.labelDynamicReferId.isEmpty()) {
            return
        }
        isLoadingMoreLabelDynamic = true

        getPager().lifecycleScope.safeLaunch {
            try {
                // 调用 ViewModel 方法加载更多标签动态(type=2)
                val response = dynamicViewModel?.loadMoreDynamic(
                    type = 2,
                    limit = 20,
                    referId = labelDynamicReferId
                )

                // 追加数据到列表
                response?.list?.let {
                    if (labelList.isNotEmpty()) {
                        labelDynamicList.addAll(it)
                    }
                }
                labelDynamicReferId = response?.cursor ?: ""
                val foot = labelFooterRef?.view
                if (labelDynamicReferId.isEmpty() || labelDynamicReferId == "END") {
                    foot?.showNoMoreData() // 没有更多数据
                } else {
                    foot?.stopRefresh()
                }

                LRPlayerHelper.fetchPlayingState { entityId, isPlaying ->
                    updatePlayingState(entityId, isPlaying)
                }

            } catch (e: Throwable) {
                labelFooterRef?.view?.stopRefresh()
            } finally {
                isLoadingMoreLabelDynamic = false
            }
        }
    }

    /**
     * diffUpdate with the same two titles leaves the list unchanged, so the repeated calls from
     * initData and the loaders do not rebuild the tab bar.
     */
    private fun initTabList() {
        followTabList.diffUpdate(listOf("主播", "标签"))
    }

    /**
     * While loading, after an error or with no data the main area is empty and buildEmptyView()
     * supplies the overlay; otherwise it shows the tab bar, a divider and the paged feeds.
     */
    override fun body(): ViewBuilder {
        val ctx = this
        return {
            attr {
                backgroundColor(Color.WHITE)
                size(ctx.pagerData.pageViewWidth, ctx.pagerData.pageViewHeight)
                flexDirectionColumn()
            }
            vif({ ctx.loadFollowDataState == PageStateType.IS_LOADING || ctx.loadFollowDataState == PageStateType.NETWORK_ERROR || ctx.loadFollowDataState == PageStateType.IS_NO_DATA }) {

            }
            velse {
                View {
                    attr {
                        flexDirectionRow()
                        alignItemsCenter()
                        marginLeft(12f)
                        height(44f)
                    }
                    // A tab is drawn selected when its index equals curTabIndex; a click sets the
                    // index and scrolls the PageList with animation, so the bar and the page stay
                    // in step.
                    vforIndex({ ctx.followTabList }) { item, index, _ ->
                        Text {
                            attr {
                                text(item)
                                textAlignCenter()
                                borderRadius(16f)
                                fontSize(14f)
                                padding(8f, 16f, 8f, 16f)
                                marginRight(12f)
                                color(if (ctx.curTabIndex == index) Color.WHITE else Color(0xFF999999))
                                backgroundColor(if (ctx.curTabIndex == index) Color(0xFF333333) else Color.TRANSPARENT)
                            }
                            event {
                                click {
                                    ctx.curTabIndex = index
                                    ctx.pageListRef?.view?.scrollToPageIndex(index, true)
                                }
                            }
                        }
                    }
                }
                ctx.buildLine()(this)
                PageList {
                    ref {
                        ctx.pageListRef = it
                    }
                    attr {
                        // Horizontal paging with each page the full view width, so page 0 is
                        // buildAnnouncerPage() and page 1 is buildLabelPage(), added in that
                        // order.
                        pageDirection(true)
                        pageItemWidth(ctx.pagerData.pageViewWidth)
                        showScrollerIndicator(false)
                        flex(1f)
                    }
                    event {
                        scroll { params ->
                            ctx.scrollParams = params
                        }
                    }
                    ctx.buildAnnouncerPage()(this)
                    ctx.buildLabelPage()(this)
                }
            }
            // Added after the content so its absolutely positioned overlays sit on top.
            ctx.buildEmptyView()(this)
        }
    }

    /**
     * Sets up the tab titles first, then starts the async follow load.
     */
    fun initData() {
        initTabList()
        loadFollowData()
    }

    /**
     * All three handlers use the "KRNotifyModule" module, the same one viewDestroyed() unregisters
     * from.
     */
    private fun registerNotifyEvents() {
        val notifyModule = acquireModule<NotifyModule>("KRNotifyModule")
        // A follow change only sets the flag; the reload waits until onPageAppear() while the page
        // is hidden.
        notifyManager.register(notifyModule, "LR_EVENT_FOLLOW_STATE_CHANGE") {
            needRefreshOnPageAppear = true
        }
        notifyManager.register(notifyModule, "LR_EVENT_USER_CHANGE") {
            isLogin = UserManager.instance?.isLogin ?: false
            loadFollowData()
        }
        // With a null payload entityId is null and isPlaying is false, so no playing highlight is
        // added.
        notifyManager.register(notifyModule, "LR_EVENT_PLAYER_STATUS_CHANGED") {
            val entityId = it?.optLong("entityId")
            val isPlaying = it?.optInt("type") == LRPlayerStatus.PLAYING.rawValue
            updatePlayingState(entityId, isPlaying)
        }
    }

    /**
     * Last row set playing as entity id, row index and list type; updatePlayingState() checks it
     * first before scanning both feeds.
     */
    internal var currentPlayingItem by observable<PlayingItemInfo?>(null)

    /**
     * When a play starts, every row in both feeds is cleared first so only one row is marked. A
     * stop leaves the other rows untouched and only updates the matching row. Rows are matched
     * through the cached position first, then by scanning the announcer feed before the label
     * feed; only the first row with that id changes.
     */
    internal fun updatePlayingState(entityId: Long?, isPlaying: Boolean) {
        if (isPlaying) {
            this.announcerDynamicList.forEach { item ->
                item.isPlaying = false
            }
            this.labelDynamicList.forEach { item ->
                item.isPlaying = false
            }
        }
        // 优先按记录的播放位置直接更新
        val selection = currentPlayingItem
        if (selection != null && selection.entityId == entityId && selectionRowMatches(selection, entityId)) {
            val type = selection.type
            val index = selection.index
            if (type == "announcer") {
                // The stored index can be out of date after the list has been refreshed or shrunk.
                // The size check stops it from indexing past the end; the row's entityId is
                // confirmed before this branch is taken.
                if (index < this.announcerDynamicList.size) {
                    val item = this.announcerDynamicList[index]
                    item.isPlaying = isPlaying
                }
            } else if (type == "label") {
                if (index < this.labelDynamicList.size) {
                    val item = this.labelDynamicList[index]
                    item.isPlaying = isPlaying
                }
            }
            return
        }

        // Example: cache (42, 3, "announcer"), but a refresh put entity 57 at index 3.
        // selectionRowMatches() fails, the scan finds 42 at index 1, marks it and caches (42, 1,
        // "announcer"). The cache changes only on a play, never on a stop.
        this.announcerDynamicList.forEachIndexed { i, item ->
            if (item.entityId == entityId) {
                item.isPlaying = isPlaying
                if (isPlaying) {
                    currentPlayingItem =
                        PlayingItemInfo(entityId, i, "announcer")
                }
                return
            }
        }
        this.labelDynamicList.forEachIndexed { i, item ->
            if (item.entityId == entityId) {
                item.isPlaying = isPlaying
                if (isPlaying) {
                    currentPlayingItem =
                        PlayingItemInfo(entityId, i, "label")
                }
                return
            }
        }

    }

    /**
     * Confirms the cached index is in range and still holds the entity. An unknown list type
     * returns true, so the fast path is taken and updates nothing.
     */
    private fun selectionRowMatches(selection: PlayingItemInfo, entityId: Long?): Boolean {
        val list = when (selection.type) {
            "announcer" -> announcerDynamicList
            "label" -> labelDynamicList
            else -> return true
        }
        return selection.index < list.size && list[selection.index].entityId == entityId
    }

    /**
     * Drives body() and buildEmptyView(): IS_LOADING, NETWORK_ERROR and IS_NO_DATA hide the
     * content, and only one overlay's condition holds at a time.
     */
    internal var loadFollowDataState: PageStateType by observable(PageStateType.IS_LOADING)

    private fun buildEmptyView(): ViewBuilder {
        val ctx = this
        return {
            vif({ ctx.loadFollowDataState == PageStateType.IS_LOADING }) {
                View {
                    attr {
                        absolutePositionAllZero()
                        allCenter()
                        width(ctx.pagerData.pageViewWidth)
                    }
                }
            }
            // Tapping the error overlay retries through loadFollowData(), which checks login again
            // before requesting.
            vif({ ctx.loadFollowDataState == PageStateType.NETWORK_ERROR }) {
                View {
                    attr {
                        absolutePositionAllZero()
                        allCenter()
                    }
                    event {
                        click {
                            ctx.loadFollowData()
                        }
                    }
                }
            }
            vif({ ctx.loadFollowDataState == PageStateType.IS_NO_DATA }) {
                View {
                    ref {
                        ctx.emptyDivRef = it
                    }
                    attr {
                        absolutePositionAllZero()
                        allCenter()
                    }
                }
            }
        }
    }


    override fun createAttr(): LRBookshelfFollowAttr {
        return LRBookshelfFollowAttr()
    }

    override fun createEvent(): LRBookshelfFollowEvent {
        return LRBookshelfFollowEvent()
    }

    private var needRefreshOnPageAppear: Boolean by observable(false)
    /**
     * The flag is cleared before refresh() so several follow changes while hidden cause a single
     * reload on the next appear.
     */
    override fun onPageAppear() {
        if (needRefreshOnPageAppear) {
            needRefreshOnPageAppear = false
            refresh()
        }
    }

    /**
     * Unregisters every handler added in registerNotifyEvents() so none runs on a destroyed page,
     * then clears the shared colour cache.
     */
    override fun viewDestroyed() {
        super.viewDestroyed()
        val notifyModule = acquireModule<NotifyModule>("KRNotifyModule")
        notifyManager.unregisterAll(notifyModule)
        MagicColorUtils.clearCache()
    }

    internal var isLogin: Boolean by observable(false)

    /**
     * Builds one feed row. The time text and entity type are computed once when the row is built,
     * not on each re-render. Entity type 2 is a programme and gets a round 64 by 64 cover with
     * radius 32; any other value gets radius 8.
     */
    private fun buildDynamicItem(
        item: BookshelfDynamic,
        index: Int,
        isPlaying: Boolean,
        isLoading: Boolean
    ): ViewBuilder {
        val timeText = FollowDynamicFormatter.formatTime(item.updateTime)
        val entityType = if (item.entityType == 2) BaseEntityType.PROGRAMME else BaseEntityType.BOOK
        val ctx = this
        return {
            View {
                attr {
                    flexDirectionRow()
                    alignItemsCenter()
                    width(ctx.pagerData.pageViewWidth)
                    padding(12f, 16f, 12f, 16f)
                    opacity(if (isLoading) 0.5f else 1f)
                }
                View {
                    attr {
                        size(64f, 64f)
                        borderRadius(if (entityType == BaseEntityType.PROGRAMME) 32f else 8f)
                        backgroundColor(Color(0xFFF7F7F7))
                    }
                }
                Text {
                    attr {
                        text(timeText)
                        marginLeft(12f)
                        fontSize(12f)
                        // Either the caller's flag or the row's own isPlaying darkens the text;
                        // both builders pass false, so only item.isPlaying decides.
                        color(if (isPlaying || item.isPlaying) Color(0xFF333333) else Color(0xFF999999))
                        marginTop(if (index == 0) 0f else 4f)
                    }
                }
            }
        }
    }

    /**
     * Shown in place of the feed when a tab's feed is empty; tapping it selects that tab's index
     * without scrolling the PageList.
     */
    private fun buildNoDynamicView(tabIndex: Int): ViewBuilder {
        val ctx = this
        return {
            View {
                attr {
                    width(ctx.pagerData.pageViewWidth)
                    height(200f)
                    allCenter()
                }
                event {
                    click {
                        ctx.curTabIndex = tabIndex
                    }
                }
            }
        }
    }

    /**
     * A 0.5-point divider placed between the tab bar and the pages.
     */
    private fun buildLine(): ViewBuilder {
        return {
            View {
                attr {
                    height(0.5f)
                    backgroundColor(Color(0xFFEEEEEE))
                }
            }
        }
    }

    /**
     * Vertical list holding the horizontal announcer strip, the announcer feed and its load-more
     * footer. Pulling the strip's end footer opens the full announcer list; reaching the feed's
     * footer pages in more updates.
     */
    private fun buildAnnouncerPage(): ViewBuilder {
        val ctx = this
        return {
            List {
                ref {
                    ctx.announcerListRef = it
                }
                attr {
                    backgroundColor(Color.WHITE)
                    width(ctx.pagerData.pageViewWidth)
                    flex(1f)
                }
                // 关注的主播
                List {
                    attr {
                        flexDirectionRow()
                        height(88f)
                        showScrollerIndicator(false)
                    }
                    vfor({ ctx.announcerList }) {
                        View {
                            attr {
                                size(56f, 56f)
                                marginLeft(16f)
                                borderRadius(28f)
                                backgroundColor(Color(0xFFF7F7F7))
                            }
                        }
                    }
                    FooterRefresh {
                        ref {
                            ctx.announcerFooterView = it
                        }
                        attr {
                            width(56f)
                        }
                        event {
                            refreshStateDidChange {
                                // Only the REFRESHING state triggers the jump; openAnnouncerMore()
                                // ends the refresh whether or not it navigates.
                                if (it == FooterRefreshState.REFRESHING) {
                                    ctx.openAnnouncerMore()
                                }
                            }
                        }
                    }
                }
                vif({ ctx.announcerDynamicList.isEmpty() }) {
                    ctx.buildNoDynamicView(0)(this)
                }
                vforIndex({ ctx.announcerDynamicList }) { item, index, _ ->
                    ctx.buildDynamicItem(item, index, isPlaying = false, isLoading = false)(this)
                }

                //加载更多Footer
                LRFooterRefresh {
                    ref {
                        ctx.announcerFooterRef = it
                    }
                    event {
                        loadMore {
                            ctx.loadMoreAnnouncerDynamic()
                        }
                    }
                }
            }
        }
    }

    /**
     * Same layout as buildAnnouncerPage(), bound to the label list, the label feed,
     * openLabelMore() and loadMoreLabelDynamic().
     */
    private fun buildLabelPage(): ViewBuilder {
        val ctx = this
        return {
            List {
                ref {
                    ctx.labelListRef = it
                }
                attr {
                    backgroundColor(Color.WHITE)
                    width(ctx.pagerData.pageViewWidth)
                    flex(1f)
                }
                // 关注的标签
                List {
                    attr {
                        flexDirectionRow()
                        height(64f)
                        showScrollerIndicator(false)
                    }
                    vfor({ ctx.labelList }) {
                        View {
                            attr {
                                height(32f)
                                marginLeft(16f)
                                borderRadius(16f)
                                backgroundColor(Color(0xFFF7F7F7))
                            }
                        }
                    }
                    FooterRefresh {
                        ref {
                            ctx.labelFooterView = it
                        }
                        attr {
                            width(56f)
                        }
                        event {
                            refreshStateDidChange {
                                if (it == FooterRefreshState.REFRESHING) {
                                    ctx.openLabelMore()
                                }
                            }
                        }
                    }
                }
                vif({ ctx.labelDynamicList.isEmpty() }) {
                    ctx.buildNoDynamicView(1)(this)
                }
                vforIndex({ ctx.labelDynamicList }) { item, index, _ ->
                    ctx.buildDynamicItem(item, index, isPlaying = false, isLoading = false)(this)
                }

                //加载更多Footer
                LRFooterRefresh {
                    ref {
                        ctx.labelFooterRef = it
                    }
                    event {
                        loadMore {
                            ctx.loadMoreLabelDynamic()
                        }
                    }
                }
            }
        }
    }

    // The page's state and builders under the names its pieces read them by.
    internal var needRefresh: Boolean
        get() = needRefreshOnPageAppear
        set(value) { needRefreshOnPageAppear = value }
    internal fun needRefreshOf() = needRefreshOnPageAppear
    internal fun setNeedRefreshOf(value: Boolean) { needRefreshOnPageAppear = value }
    internal fun refreshOf() = refresh()
    internal fun getAnnouncerListOf() = announcerList
    /**
     * The property getter would also compile to getAnnouncerListOf(), clashing on the JVM with the
     * function above, so it is given another JVM name.
     */
    @get:JvmName("readAnnouncerListOf")
    internal val announcerListOf get() = announcerList
    internal val launchedAnnouncerList get() = announcerList
    internal val launchedAnnouncerDynamicList get() = announcerDynamicList
    internal val labelDynamicListOf get() = labelDynamicList
    internal fun labelListOf() = labelList
    internal fun followTabListOf() = followTabList
    internal fun getCurTabIndexOf() = curTabIndex
    /**
     * Reads and writes the same field as the ref block in buildAnnouncerPage(), so whichever sets
     * it last is the footer the loaders use.
     */
    internal var launchedAnnouncerFooterRef: ViewRef<LRFooterRefresh>?
        get() = announcerFooterRef
        set(value) { announcerFooterRef = value }
    internal fun setAnnouncerListRefOf(ref: ViewRef<ListView<*, *>>) { announcerListRef = ref }
    internal fun setAnnouncerFooterViewOf(ref: ViewRef<FooterRefreshView>) { announcerFooterView = ref }
    internal fun setEmptyDivRefOf(ref: ViewRef<DivView>) { emptyDivRef = ref }
    internal fun setLabelFooterRefOf(ref: ViewRef<LRFooterRefresh>) { labelFooterRef = ref }
    internal fun setPageListRefOf(ref: ViewRef<PageListView<*, *>>) { pageListRef = ref }
    internal fun setScrollParamsOf(params: ScrollParams) { scrollParams = params }
    internal fun loadMoreLabelDynamicOf() = loadMoreLabelDynamic()
    internal fun openAnnouncerMoreOf() = openAnnouncerMore()
    internal fun updatePlayingStateOf(entityId: Long?, isPlaying: Boolean) = updatePlayingState(entityId, isPlaying)
    internal fun buildAnnouncerPageOf() = buildAnnouncerPage()
    internal fun buildLabelPageOf() = buildLabelPage()

    /**
     * A companion object can reach the page's private members, so these helpers let other code in
     * the module call private members of a given page.
     */
    companion object {
        internal fun openLabelMoreOf(page: LRBookshelfFollowPage) = page.openLabelMore()
        internal fun setLabelFooterViewOf(page: LRBookshelfFollowPage, ref: ViewRef<FooterRefreshView>) {
            page.labelFooterView = ref
        }
        internal fun setLabelListRefOf(page: LRBookshelfFollowPage, ref: ViewRef<ListView<*, *>>) {
            page.labelListRef = ref
        }
        internal fun buildLineOf(page: LRBookshelfFollowPage) = page.buildLine()
    }
}
