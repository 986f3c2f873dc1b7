/*
 * Drives a label's ranking page. On creation it reads the label id from the page params, builds a
 * LabelRankingModule and requests the label's info and its rankings. It then renders a nav bar
 * plus exactly one of a ranking list, an error view or a loading view, chosen by loadState. Filter
 * clicks arrive as "labelClick" notifications; they update the selected filter slots, reset the
 * module's paging and request the rankings again. Following goes through addFollow, and a tap made
 * while logged out is held in isCilkFollow until a user-change notification reports a login.
 * registerNotice must run before pageWillDestroy, which removes the two callbacks it added.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.common.delayTask
import com.zaltatro.kuikly.pages.lanren.base.PageStateType
import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.component.LRFooterRefresh
import com.zaltatro.kuikly.pages.lanren.data.user.UserManager
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelDetail
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.RankingInfo
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.RankingsGroupListItem
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem2
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.FilterGroup
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.FilterHead
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.view.LabelNavBar
import com.zaltatro.kuikly.pages.lanren.utils.CoroutineUtils
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.directives.scrollToPosition
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.module.NotifyModule
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import com.tencent.kuikly.core.timer.clearTimeout
import com.tencent.kuikly.core.views.List
import com.tencent.kuikly.core.views.ListView
import com.tencent.kuikly.core.views.PageListView
import com.tencent.kuikly.core.views.ScrollParams

import network.NetworkMonitor

import unnamed.LabelRankingModule

import kotlin.math.round

class LabelHomePage : BasePage() {
    /**
     * Stays 0 when the "id" param is empty; otherwise it is set once in created.
     */
    internal var labelId: Long = 0
    lateinit var eventCallbackRef: String
    lateinit var userChangeEventCallbackRef: String

    internal lateinit var viewModel: LabelRankingModule
    internal var labelDetail by observable<LabelDetail?>(null)
    internal var resourceItems by observableList<LabelItem2>()
    internal var filterItems by observableList<FilterGroup>()
    internal var filterHead by observableList<FilterHead>()

    /**
     * Holds the selected item index for each filter group and is written by position in the
     * labelClick handler, so it needs a slot for every group index that can arrive.
     */
    internal var filterSelectIndices = mutableListOf<Int>()
    /**
     * Comma-joined into the rankings request. Filter group k writes slot k+1, and slot 0 is
     * written only by clicks whose filterIndex is -1.
     */
    internal var labelIds: MutableList<Int> = arrayListOf()

    // 控制筛选项面板展开状态
    internal var isShowFilterPanel by observable(false)

    internal var lastLabelIndex = 0
    internal var isShowHoverFilterPanel by observable(false)
    internal var isHover by observable(false)
    internal var isLoading by observable(false)
    internal var navIsShowName by observable(false)
    internal var modifyView by observable(false)
    internal var scrollParams by observable<ScrollParams?>(null)
    internal var rankingsList by observableList<RankingInfo>()
    internal var rankGroup by observable<RankingsGroupListItem?>(null)
    internal var pageListRef: ViewRef<PageListView<*, *>>? = null
    internal var listViewRef: ViewRef<ListView<*, *>>? = null
    internal var footerRefreshRef: ViewRef<LRFooterRefresh>? = null


    internal var filterNameList by observableList<String>()
    internal var filterSelectIndex by observable(0)
    /**
     * Set when follow is tapped while logged out; the user-change handler clears it and follows
     * once it sees a login.
     */
    internal var isCilkFollow by observable(false)

    // 加载
    internal var loadState by observable(PageStateType.IS_LOADING)
    internal var loadItemState by observable(PageStateType.IS_LOADING)
    /**
     * loadItemState and loadFilterItemState are read and written in this class only through the
     * accessors at the end.
     */
    internal var loadFilterItemState by observable(PageStateType.IS_LOADING)
    internal var followCount by observable(0L)
    internal var isFollow by observable(false)
    /**
     * Id of the pending delayTask that hides the hover filter panel, kept so that a later click
     * can clear it.
     */
    internal var timeoutId = ""

    override fun created() {
        super.created()
        // An empty value keeps labelId at 0, while non-numeric text makes toLong throw
        // NumberFormatException.
        val idStr = this.pageData.params.optString("id")
        if (idStr.isNotEmpty()) {
            labelId = idStr.toLong()
        }
        // initData runs first because registerNotice's callbacks call viewModel, which initData
        // assigns before anything else.
        initData()
        registerNotice()
    }

    /**
     * Shortens a count to one decimal with a 万 (10,000) or 亿 (100,000,000) unit. Below 10,000 the
     * plain number is returned.
     */
    internal fun formatNumber(num: Long): String {
        return when {
            num.toDouble() >= 1_0000_0000 -> {
                // Example: 123,456,789 / 100,000,000 × 10 = 12.35, which rounds to 12 and becomes
                // 1.2, giving "1.2亿".
                val result = round(num.toDouble() / 1_0000_0000 * 10) / 10.0
                val intResult = result.toLong()
                if (result != intResult.toDouble()) "$result" + "亿" else "$intResult" + "亿"
            }

            num.toDouble() >= 10_000 -> {
                val result = round(num.toDouble() / 10_000 * 10) / 10.0
                val intResult = result.toLong()

                // A whole result drops its decimal, so 50,000 gives 5.0 and then "5万". For 123,456
                // the value 123.456 rounds to 123 and becomes 12.3, giving "12.3万".
                if (result != intResult.toDouble()) "$result" + "万" else "$intResult" + "万"
            }
            else -> "$num"

        }
    }


    /**
     * Renamed for the JVM because the loadState property's setter already has the signature
     * setLoadState(PageStateType).
     */
    @JvmName("applyLoadState")
    internal fun setLoadState(state: PageStateType) {
        loadState = state
    }

    internal fun initData() {
        val labelId = this.labelId
        // A fresh module is built on every call, including retries from the error view.
        viewModel = LabelRankingModule(PageContextHelper.bridgeModule(this))
        val isConnected = NetworkMonitor.isNetworkAvailable()
        // When offline, the error state and toast are set and no request is launched.
        if (!isConnected) {
            setLoadState(PageStateType.NETWORK_ERROR)
            PageContextHelper.bridgeModule(this).showToast(
                "当前无网络，请检查网络设置"
            )
            return
        }

        CoroutineUtils.launch(pager.lifecycleScope) {
            try {
                viewModel.requestLabelInfo(labelId) { resp ->
                    showLabelInfo(resp)
                }

                // The rankings answer goes to a LabelDataCallback built around this page rather
                // than being applied here.
                viewModel.requestRankings(labelId, "31000") { resp ->
                    LabelDataCallback(this@LabelHomePage)(resp)
                }

            } catch (e: Exception) {
                // The network state is checked again: the toast shows only when offline, and either
                // way loadState becomes an error state so the retry view shows.
                if (!NetworkMonitor.isNetworkAvailable()) {
                    setLoadState(PageStateType.NETWORK_ERROR)
                    PageContextHelper.bridgeModule(this@LabelHomePage).showToast(
                        "当前无网络，请检查网络设置"
                    )
                } else {
                    setLoadState(PageStateType.NETWORK_ERROR)
                }
                LogUtils.d("LabelHomePage", "数据初始化失败: ${e.message}")
            }
        }
    }

    /** The label's info: its follow state and count; a missing answer is a network error. */
    internal fun showLabelInfo(detail: LabelDetail?) {
        labelDetail = detail
        if (detail == null) {
            setLoadState(PageStateType.NETWORK_ERROR)
            return
        }
        isFollow = detail.followStatus == 1
        followCount = detail.followCount
        setLoadState(PageStateType.LOAD_SUCCESS)
    }

    internal fun openLabel(item: LabelItem2) {
        val id = item.id
        PageContextHelper.router(this).openLabelPage(id, item.name)
    }


    /**
     * Buckets a count for display. Values 0–29 show as they are, then the text jumps to "50+",
     * "100+" and "500+", and from 500 up the count is rounded up to a multiple of 500.
     */
    internal fun formatCount(value: Int): String {
        return when {
            value < 30 -> value.toString()  // 0~29 原样显示
            value < 50 -> "50+"             // 30~49
            value < 100 -> "100+"           // 50~99
            value < 500 -> "500+"           // 100~499
            else -> {
                // 500及以上按500向上取整
                val roundedTo500 = (value + 500 - 1) / 500 * 500
                "$roundedTo500+"
            }
        }
    }


    override fun pageDidAppear() {
        super.pageDidAppear()
        // Follow state is requested again only after a successful first load; until then the error
        // or loading view owns the page.
        if (loadState == PageStateType.LOAD_SUCCESS) {
            getFollow()
        }
    }

    override fun pageWillDestroy() {
        super.pageWillDestroy()
        // Both refs come from registerNotice, so this needs it to have run.
        acquireModule<NotifyModule>("KRNotifyModule").removeNotify("labelClick", eventCallbackRef)
        acquireModule<NotifyModule>("KRNotifyModule").removeNotify(
            "LR_EVENT_USER_CHANGE",
            userChangeEventCallbackRef
        )
    }

    internal fun registerNotice() {
        // optInt reads each key, and the null checks cover a missing data object.
        eventCallbackRef = acquireModule<NotifyModule>("KRNotifyModule").addNotify("labelClick") { data ->
            val labelId: Int? = data?.optInt("labelId")
            val filterIndex: Int? = data?.optInt("filterIndex")
            val filterItemIndex: Int? = data?.optInt("filterItemIndex")
            // -1 marks a click outside the filter groups; any other index updates that group's
            // selected item and shown name.
            if (filterIndex != null && filterIndex != -1) {
                if (filterItemIndex != null) {
                    this.filterSelectIndices[filterIndex] = filterItemIndex
                }
                val filterName = data?.optString("filterName") ?: ""
                this.filterNameList[filterIndex] = filterName

            }
            if (labelId != null && labelId != -1 && filterIndex != null) {
                this.labelIds[filterIndex + 1] = labelId
            }

            // Options, filters and page index are reset before refreshData, so the clearing
            // request starts from page 1.
            viewModel.setOptionItems(emptyList())
            viewModel.setFilters(emptyList())
            viewModel.setPageIndex(1)

            if (filterIndex == -1) {
                if (labelId != null) {
                    this.labelIds[0] = labelId
                }
                if (filterItemIndex != null) {
                    this.filterSelectIndex = filterItemIndex
                }
            }
            refreshData(true)

            // 悬停状态下重新展开筛选面板，并滚动到列表对应位置
            if (isHover) {
                // When hovering, the list scrolls to position 3 if rankings are shown and to
                // position 1 otherwise.
                val position = if (rankingsList.isNotEmpty()) 3 else 1
                // Setting false and then true makes the flag pass through a change even when it
                // was already true.
                isShowFilterPanel = false
                isShowFilterPanel = true

                val listViewRef = listViewRef
                if (listViewRef != null) {
                    val listView = listViewRef.view
                    if (listView != null) {
                        listView.scrollToPosition(position)
                    }
                }
            }

            // Clearing the earlier task means that, with rapid clicks, only the last click's hide
            // runs.
            clearTimeout(timeoutId)
            timeoutId = delayTask(500) {
                isShowHoverFilterPanel = false
            }
        }

        userChangeEventCallbackRef =
            acquireModule<NotifyModule>("KRNotifyModule").addNotify("LR_EVENT_USER_CHANGE") { data ->
                val isLogin = UserManager.getInstance()?.isLogin() ?: false
                // isCilkFollow is cleared before following, so later user-change events don't
                // follow again.
                if (isLogin && isCilkFollow) {
                    isCilkFollow = false
                    addFollow(1)
                }
            }
    }

    internal fun getFilterSummary(): String {
        // Example: ["不限", "言情", "完结"] → "言情·完结". An empty list or one holding only "不限" entries
        // gives "不限".
        val selectedTexts = filterNameList.filter { it != "不限" }
        return if (selectedTexts.isNotEmpty()) selectedTexts.joinToString("·") else "不限"
    }

    internal fun refreshData(isClear: Boolean = false) {

        // Example: [0, 12, 5] → "0,12,5".
        val labelIdsString = labelIds.joinToString(",")

        CoroutineUtils.launch(pager.lifecycleScope) {
            try {

                // Only a clearing refresh with a non-null answer replaces resourceItems, via
                // diffUpdate. loadMore passes isClear false, so its answer leaves them as they
                // are.
                viewModel.requestRankings(labelId, labelIdsString) { resp ->
                    if (isClear && resp != null) resourceItems.diffUpdate(resp.books)
                }

            } catch (e: Exception) {
                LogUtils.d("LabelHomePage", "refreshData: ${e.message}")
            }
        }
    }

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            attr {
                flex(1f)
            }
            LabelNavBar {
                attr {
                    navIsShowName = ctx.navIsShowName
                    isFollow = ctx.isFollow
                    // The raw count is shown through formatNumber, e.g. 12,300 → "1.2万".
                    followCount = ctx.formatNumber(ctx.followCount)
                }
                event {
                    onFollowClick {
                        // opType 1 follows and 0 unfollows. A logged-out tap only sets
                        // isCilkFollow, and the user-change handler completes it after login.
                        if (!ctx.isFollow) {
                            if (UserManager.getInstance()?.isLogin() ?: false) {
                                ctx.addFollow(1)
                            } else {
                                ctx.isCilkFollow = true
                            }
                        } else {
                            ctx.addFollow(0)
                        }
                    }
                    onFilterClick {
                        ctx.isShowHoverFilterPanel = true
                    }
                }
            }

            vif({ ctx.loadState == PageStateType.LOAD_SUCCESS }) {
                List {
                    ref {
                        ctx.listViewRef = it
                    }

                    attr {
                        flex(1f)
                    }

                    event {
                        scroll {
                            ctx.scrollParams = it
                            // Crossing offsetY 220 switches hover mode, which changes how
                            // labelClick scrolls and reopens the panel.
                            ctx.isHover = it.offsetY >= 220f
                        }
                    }

                    vforIndex({ ctx.rankingsList }) { item, index, _ ->
                        Rich(
                            item = item,
                            index = index
                        )
                    }
                }
            }

            // The three vif conditions never overlap: success shows the list, loading shows the
            // spinner, and any other state shows the error view, whose button reruns initData.
            vif({ ctx.loadState != PageStateType.LOAD_SUCCESS && ctx.loadState != PageStateType.IS_LOADING }) {
                ErrorHandleView(
                    pageStateType = ctx.loadState,
                    onButtonClick = {
                        ctx.initData()
                    })
            }

            vif({ ctx.loadState == PageStateType.IS_LOADING }) {
                AILoading()
            }
        }
    }

    /**
     * 关注 取消关注
     */
    internal fun addFollow(opType: Int) {
        CoroutineUtils.launch(pager.lifecycleScope) {
            try {

                // A null answer leaves isFollow and followCount unchanged; a thrown error is only
                // logged.
                viewModel.updateFollow(labelId, opType) { resp ->
                    if (resp != null) {
                        isFollow = resp.followStatus == 1
                        followCount = resp.followCount
                    }
                }

            } catch (e: Exception) {
                LogUtils.d("LabelHomePage", "关注失败: ${e.message}")
            }
        }
    }


    /**
     * 查询关注
     */
    internal fun getFollow() {
        CoroutineUtils.launch(pager.lifecycleScope) {
            try {

                // Makes the same request as initData's label info but without the network check,
                // so a thrown failure leaves the state as it was.
                viewModel.requestLabelInfo(labelId) { resp ->
                    showLabelInfo(resp)
                }

            } catch (e: Exception) {
            }
        }
    }

    // Accessors of the page's state, read and written under these names by the body's pieces.
    internal fun readLabelDetail() = labelDetail
    // The same state under the names the list and follow pieces use.
    internal val bookList get() = resourceItems
    internal val filterGroups get() = filterItems
    internal val filterSelectedIndexes get() = filterSelectIndices
    internal val filterSelectedNames get() = filterNameList
    internal val filterSelectedIds get() = labelIds
    internal val hover get() = isHover
    internal val filterSummary
        /**
         * Renamed because this property's default getter name, getFilterSummary, would clash with
         * the function of that name.
         */
        @JvmName("readFilterSummary")
        get() = getFilterSummary()
    internal var labelInfo: LabelDetail?
        get() = labelDetail
        set(value) { labelDetail = value }
    /**
     * labelInfoState is loadState under another name, so writing it switches the body's list,
     * error and loading branches.
     */
    internal var labelInfoState: PageStateType
        get() = loadState
        set(value) { loadState = value }
    /**
     * pageState maps to loadFilterItemState, and listState maps to loadItemState.
     */
    internal var pageState: PageStateType
        get() = loadFilterItemState
        set(value) { loadFilterItemState = value }
    internal var listState: PageStateType
        get() = loadItemState
        set(value) { loadItemState = value }
    internal fun currentPageState() = loadItemState
    internal var isFollowed: Boolean
        get() = isFollow
        set(value) { isFollow = value }
    internal var isFollowLoading: Boolean
        get() = isLoading
        set(value) { isLoading = value }
    internal var showHoverFilterPanel: Boolean
        get() = isShowHoverFilterPanel
        /**
         * The setter for isShowHoverFilterPanel is already named setShowHoverFilterPanel on the
         * JVM, hence the rename.
         */
        @JvmName("writeShowHoverFilterPanel")
        set(value) { isShowHoverFilterPanel = value }

    /** The sort group's items (the group holding "智能排序"), kept apart from the filter groups. */
    internal var sortItems by observableList<LabelItem>()
    /**
     * Only stores the ref; nothing in this class reads footerRefreshRef.
     */
    internal fun bindFooterRef(ref: ViewRef<LRFooterRefresh>?) { footerRefreshRef = ref }
    internal fun loadMore() = refreshData()
    internal var showFilterPanel: Boolean
        get() = isShowFilterPanel
        /**
         * Renamed for the same reason: isShowFilterPanel already owns the JVM setter name
         * setShowFilterPanel.
         */
        @JvmName("writeShowFilterPanel")
        set(value) { isShowFilterPanel = value }
    internal fun readLoadState() = loadState
    internal fun readLoadItemState() = loadItemState
    internal fun readFollow() = isFollow
    internal fun readFollowCount() = followCount
    internal fun readNavIsShowName() = navIsShowName
    internal fun readModifyView() = modifyView
    internal fun readHover() = isHover
    internal fun readLoading() = isLoading
    internal fun readShowFilterPanel() = isShowFilterPanel
    internal fun readShowHoverFilterPanel() = isShowHoverFilterPanel
    internal fun readFilterSelectIndex() = filterSelectIndex
    internal fun readFilterHead() = filterHead
    internal fun readResourceItems() = resourceItems
    internal fun readRankingsList() = rankingsList
    internal fun callSetFollow(value: Boolean) { isFollow = value }
    internal fun callSetFollowCount(value: Long) { followCount = value }
    internal fun callSetLoading(value: Boolean) { isLoading = value }
    internal fun callSetCilkFollow(value: Boolean) { isCilkFollow = value }
    internal fun callSetHover(value: Boolean) { isHover = value }
    internal fun callSetModifyView(value: Boolean) { modifyView = value }
    internal fun callSetNavIsShowName(value: Boolean) { navIsShowName = value }
    internal fun callSetShowHoverFilterPanel(value: Boolean) { isShowHoverFilterPanel = value }
    internal fun writeListViewRef(ref: ViewRef<ListView<*, *>>?) { listViewRef = ref }
    internal fun callFormatNumber(num: Long) = formatNumber(num)
    internal fun callFormatCount(value: Int) = formatCount(value)
    internal fun callInitData() = initData()
    internal fun callNavigateToItem(item: LabelItem2) = openLabel(item)

    /** The follow button's add: opType 1 follows the page's label, as the built nav bar does. */
    internal fun callAddFollow(@Suppress("UNUSED_PARAMETER") labelId: Long) = addFollow(1)

    /**
     * Static-style versions of the accessors that take the page as an argument; they read or write
     * the same fields.
     */
    companion object {
        internal fun readFilterHead(page: LabelHomePage) = page.filterHead
        internal fun readFilterItems(page: LabelHomePage) = page.filterItems
        internal fun readFilterSelectIndex(page: LabelHomePage) = page.filterSelectIndex
        internal fun readFilterSelectIndices(page: LabelHomePage) = page.filterSelectIndices
        internal fun readLoadItemState(page: LabelHomePage) = page.loadItemState
        internal fun readResourceItems(page: LabelHomePage) = page.resourceItems
        internal fun readRankingsList(page: LabelHomePage) = page.rankingsList
        internal fun readRankGroup(page: LabelHomePage) = page.rankGroup
        internal fun readLastLabelIndex(page: LabelHomePage) = page.lastLabelIndex
        internal fun readShowFilterPanel(page: LabelHomePage) = page.isShowFilterPanel
        internal fun readHover(page: LabelHomePage) = page.isHover
        internal fun writeLastLabelIndex(page: LabelHomePage, index: Int) { page.lastLabelIndex = index }
        internal fun writePageListRef(page: LabelHomePage, ref: ViewRef<PageListView<*, *>>?) { page.pageListRef = ref }
        internal fun callSetScrollParams(page: LabelHomePage, params: ScrollParams?) { page.scrollParams = params }
        internal fun callSetShowFilterPanel(page: LabelHomePage, value: Boolean) { page.isShowFilterPanel = value }
    }
}
