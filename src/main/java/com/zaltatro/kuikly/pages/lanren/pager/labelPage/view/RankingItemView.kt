/*
 * Shows a paged ranking list for one ranking id, picking among a loading view, an error view, an
 * empty view and the list from the observable loadState. The loading view's willAppear calls
 * getRankingList, which fetches page pageNum in pages of 40 and appends the items. Retry in the
 * error view sets loadState back to loading, so the loading view appears again and fetches again.
 * Pull-to-refresh calls refresh, which replaces the list with page 1 and sets pageNum to 2.
 * Tapping an item opens a detail page chosen by its resource type.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.base.PageStateType
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.component.LRFooterRefresh
import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NetworkErrorView
import com.zaltatro.kuikly.pages.lanren.pager.commonPages.loadingView
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.RankingItem
import com.zaltatro.kuikly.pages.lanren.utils.CoroutineUtils
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.base.event.willAppear
import com.tencent.kuikly.core.directives.velseif
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.reactive.collection.ObservableList
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import com.tencent.kuikly.core.views.PAGView
import com.tencent.kuikly.core.views.RefreshView
import com.tencent.kuikly.core.views.RefreshViewState
import network.NetworkMonitor
import theme.ThemeColors
import unnamed.LabelRankingModule
import kotlin.math.round

class RankingItemView : ComposeView<RankingItemViewAttr, RankingItemViewEvent>() {
    /**
     * Assigned on every getRankingList call; refresh reads it, so refresh needs an earlier
     * getRankingList call.
     */
    private lateinit var viewModel: LabelRankingModule
    var lineSpacing by observable(20f)
    internal var rankingsList: ObservableList<RankingItem> by observableList<RankingItem>()
        private set
    internal var loadState by observable(PageStateType.IS_LOADING)
    /**
     * Next page to request; starts at 1 and rises only after a successful append.
     */
    internal var pageNum by observable(1)
    var footerRefreshText by observable("上拉加载更多")
    internal var refreshRef: ViewRef<RefreshView>? = null
    internal var labelFooterRefreshRef: ViewRef<LRFooterRefresh>? = null
    internal var pagViewRef: ViewRef<PAGView>? = null

    override fun createAttr(): RankingItemViewAttr = RankingItemViewAttr()
    override fun createEvent(): RankingItemViewEvent = RankingItemViewEvent()

    /**
     * Numbers of ten thousand or more are shortened to one decimal with a unit suffix, and smaller
     * numbers are printed as they are.
     */
    internal fun formatNumber(num: Long): String {
        val value = num.toDouble()
        return when {
            value >= 100_000_000 -> {
                // For 250_000_000, 2.5 times 10 rounds to 25, giving 2.5 and the text "2.5亿".
                val v = round(value / 1e8 * 10) / 10.0
                // A whole result drops its ".0", so 300_000_000 gives "3亿" and not "3.0亿".
                if (v == v.toLong().toDouble()) "${v.toLong()}亿" else "${v}亿"
            }
            value >= 10_000 -> {
                // For 123_456, 12.3456 times 10 rounds to 123, giving "12.3万"; 99_999 rounds up to
                // 10.0 and prints "10万".
                val v = round(value / 10_000 * 10) / 10.0
                if (v == v.toLong().toDouble()) "${v.toLong()}万" else "${v}万"
            }
            else -> num.toString()
        }
    }

    internal fun getRankingList() {
        // A new module is created on each call, bound to this page's bridge module.
        viewModel = LabelRankingModule(PageContextHelper.bridgeModule(this))
        // Without ranking info the request uses rankId 0.
        val rankId = attr.rankingInfo?.rankId ?: 0L
        CoroutineUtils.launch(pager.lifecycleScope) {
            try {
                // The callback appends the items, advances pageNum and marks the load a success;
                // the list and page change only when it runs.
                viewModel.fetchRankingList(rankId, 40, pageNum) { items ->
                    rankingsList.addAll(items)
                    pageNum++
                    loadState = PageStateType.LOAD_SUCCESS
                }
            } catch (e: Exception) {
                // A failure offline, or of the first page, switches to the error view, which offers
                // a retry; the exception is also logged.
                if (!NetworkMonitor.isConnected()) {
                    loadState = PageStateType.NETWORK_ERROR
                    // Stops the footer's loading indicator so another page load can be started.
                    labelFooterRefreshRef?.view?.endLoading()
                }
                // A failed later page while online leaves the list and loadState as they were.
                if (pageNum == 1) loadState = PageStateType.NETWORK_ERROR
                LogUtils.d("RankingListView", "数据初始化失败: ${e.message}")
            }
        }
    }

    override fun body(): ViewBuilder {
        return {
            // Loading and network error form one vif/velseif chain, and the two vifs below exclude
            // both states, so only one branch is shown at a time.
            vif({ loadState == PageStateType.IS_LOADING }) {
                loadingView {
                    attr {
                        flex(1f)
                        setBackgroundColor(ThemeColors.pageBackground())
                    }
                    event {
                        willAppear {
                            // Fires each time the loading view appears, including after a retry,
                            // which is how retries fetch again.
                            getRankingList()
                        }
                    }
                }
            }
            velseif({ loadState == PageStateType.NETWORK_ERROR }) {
                NetworkErrorView {
                    attr {
                        flex(1f)
                        alignItemsCenter()
                        setBackgroundColor(ThemeColors.pageBackground())
                        // Retry only switches the state; the fetch itself is started by the
                        // loading view's willAppear.
                        onRetry { loadState = PageStateType.IS_LOADING }
                    }
                }
            }
            // Shown when loading has finished without error but no items arrived.
            vif({ loadState != PageStateType.IS_LOADING && loadState != PageStateType.NETWORK_ERROR && rankingsList.isEmpty() }) {
                LRNodataView {
                    attr {
                        flex(1f)
                    }
                }
            }
            vif({ loadState != PageStateType.IS_LOADING && loadState != PageStateType.NETWORK_ERROR && rankingsList.isNotEmpty() }) {
                Refresh {
                    ref { ref -> refreshRef = ref }
                    event {
                        refreshStateDidChange { state ->
                            if (state == RefreshViewState.REFRESHING) {
                                // Only the REFRESHING state starts a reload; other refresh states
                                // are ignored.
                                this@RankingItemView.refresh()
                            }
                        }
                    }
                    List {
                        attr {
                            flex(1f)
                            backgroundColor(ThemeColors.pageBackground())
                        }
                        LRFooterRefresh {
                            // Kept so getRankingList can end the footer's loading indicator on
                            // failure.
                            ref { view -> labelFooterRefreshRef = view }
                            attr {
                                setText(footerRefreshText)
                            }
                        }
                        View {
                            attr {
                                height(4f)
                                marginTop(8f)
                                flexDirectionRow()
                                justifyContentSpaceBetween()
                            }
                            // Three bars for indexes 0, 1 and 2, matching the three entries in
                            // colorList.
                            for (i in 0..2) {
                                View {
                                    attr {
                                        flex(1f)
                                        height(4f)
                                        backgroundColor(firstThreeColors(i))
                                        borderRadius(2f)
                                    }
                                }
                            }
                        }
                        rankingsList.forEachIndexed { index, it ->
                            RankingListItemView {
                                // Only the last row gets the extra bottom margin, checked against
                                // the current list size.
                                if (index == rankingsList.size - 1) {
                                    attr {
                                        marginBottom(20f)
                                    }
                                }
                                attr {
                                    rankingItem = it
                                    lineSpacing = this@RankingItemView.lineSpacing
                                    // Each row receives the same shared PAGView reference.
                                    pagViewRef = this@RankingItemView.pagViewRef
                                }
                                event {
                                    click {
                                        gotoDetail(it)
                                    }
                                    // A thumb-up sets the item's flag once; later events on an
                                    // item that is already enabled do nothing.
                                    thumbUpEvent { _ ->
                                        if (it.thumbUpEnabled) return@thumbUpEvent
                                        it.thumbUpEnabled = true
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Index must be 0 to 2, since colorList holds three colors.
     */
    internal fun firstThreeColors(index: Int): Color {
        return colorList[index]
    }
    private var colorList: List<Color> = listOf(Color(0xFFFF6B00), Color(0xFFFF9F00), Color(0xFFFFB800))

    internal fun gotoDetail(item: RankingItem) {
        // Resource type 1 opens a book detail page; any other value opens a program detail page.
        val pt = if (item.resourceType == 1) PT.BOOK_DETAIL else PT.PROGRAM_DETAIL
        PageContextHelper.router(this).navigate(pt, item.resourceId)
    }

    internal fun refresh() {
        // Offline, a toast is shown and the refresh indicator is closed without fetching anything.
        if (!NetworkMonitor.isConnected()) {
            PageContextHelper.bridgeModule(this).showToast(
                "当前无网络，请检查网络设置",
            )
            refreshRef?.view?.endRefresh()
            return
        }
        val rankId = attr.rankingInfo?.rankId ?: 0L
        // Page 1 is reloaded here, so the next load continues with page 2.
        pageNum = 2
        CoroutineUtils.launch(pager.lifecycleScope) {
            try {
                // Requests page 1; on success the list is cleared and refilled, and loadState is
                // left as it was.
                viewModel.fetchRankingList(rankId, 40, 1) { items ->
                    rankingsList.clear()
                    rankingsList.addAll(items)
                    refreshRef?.view?.endRefresh()
                }
            } catch (e: Exception) {
                // An offline failure switches to the error view, and an online failure keeps the
                // current list.
                if(!NetworkMonitor.isConnected()){
                    loadState = PageStateType.NETWORK_ERROR
                }
                // The refresh indicator is closed on failure as well as on success.
                refreshRef?.view?.endRefresh()
                LogUtils.d("RankingItemView", "数据刷新失败: ${e.message}")
            }
        }
    }
}
