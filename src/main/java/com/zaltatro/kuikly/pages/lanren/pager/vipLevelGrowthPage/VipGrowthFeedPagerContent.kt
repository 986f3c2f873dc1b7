/*
 * Adapts the growth pager to its layout through small extensions on the pager, DivView and
 * ConditionView. Each hands the pager or view to a builder or condition object and returns its
 * result, so the layout can ask which page state applies and what to draw for it. Only the list
 * branch reads viewModel directly, and it is shown on LOAD_SUCCESS alone. The feed draws one card
 * per item and then a footer; the footer's ref is stored on the pager, and its load-more event
 * calls back into the pager.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelGrowthPage

import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.directives.vfor
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import com.zaltatro.kuikly.pages.lanren.base.PageStateType
import com.zaltatro.kuikly.pages.lanren.component.LRFooterRefresh
import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NetworkErrorView

/**
 * Joins the growth page's pieces: the header row (close button, title), the branch of each page
 * state (loading, empty, failed with retry, the feed), the feed's cards and its load-more footer.
 */
internal val rowAttr = VipGrowthFeedPagerBody1
internal val buttonAttr = VipGrowthFeedPagerBody221
internal val buttonImage = VipGrowthFeedPagerBody2222

/**
 * Both helpers cast with as, so they must be used inside a VipGrowthFeedPager; any other pager
 * throws ClassCastException.
 */
private val DivView.growthPager: VipGrowthFeedPager get() = getPager() as VipGrowthFeedPager
private val ConditionView.growthPager: VipGrowthFeedPager get() = getPager() as VipGrowthFeedPager

/**
 * The header builder gets the pager and is then applied to this view.
 */
internal fun DivView.headerContent() = ButtonRowBuilder(growthPager)(this)

internal fun VipGrowthFeedPager.showLoadingCondition(): Boolean = IsLoadingCondition(this)()

internal fun VipGrowthFeedPager.showEmptyCondition(): Boolean = IsNoDataCondition(this)()

internal fun VipGrowthFeedPager.showLoadFailedCondition(): Boolean = IsErrorCondition(this)()

internal fun VipGrowthFeedPager.showListCondition(): Boolean =
    viewModel.pageState == PageStateType.LOAD_SUCCESS

internal fun ConditionView.loadingContent() = LoadingVisibleBuilder(this)

internal fun ConditionView.emptyContent() = NoDataVisibleBuilder(this)

/**
 * The retry view's builder gets the pager, not the condition view.
 */
internal fun ConditionView.loadFailedContent() = NetworkErrorView(NetworkErrorViewBuilder(growthPager))

/**
 * Called from the footer's ref callback at 557, so the pager holds the footer after it is built.
 */
internal fun VipGrowthFeedPager.setFooterRef(ref: ViewRef<LRFooterRefresh>) {
    footerRef = ref
}

internal fun VipGrowthFeedPager.loadMoreFor() = loadMoreData()

/** The feed's cards (title and time, growth gained, badge) and the load-more footer. */
internal fun ViewContainer<*, *>.feedContent(pager: VipGrowthFeedPager) {
    // Cards follow the list the provider gives for this pager. Each card's content and delta label
    // come from its item, while the badge label is the same on every card.
    vfor(VipGrowthFeedListProvider(pager)) { item ->
        View {
            attr(VipGrowthCardRowAttr)
            View(VipGrowthItemContent(item))
            View {
                attr(VipGrowthRowAttr)
                Text(VipGrowthDeltaLabel(item))
                View {
                    attr(VipGrowthBadgeAttr)
                    Text(VipGrowthBadgeLabel)
                }
            }
        }
    }
    LRFooterRefresh {
        ref { pager.setFooterRef(it) }
        attr {
            footerHeight(50F)
            // Hidden while getFeedItems() is empty. Reading the observable list here makes
            // visibility follow the feed.
            visibility(pager.viewModel.getFeedItems().isNotEmpty())
        }
        event {
            // Goes through loadMoreFor to the pager's loadMoreData.
            onLoadMore { pager.loadMoreFor() }
        }
    }
}

