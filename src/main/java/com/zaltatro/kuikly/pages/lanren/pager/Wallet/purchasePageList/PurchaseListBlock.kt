/*
 * Builds the purchased list inside the given container: a header, the scrolling list of purchase
 * items, and placeholders for the loading, no-data and network-error states. Scroll events near
 * the bottom ask the page for its next page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.zaltatro.kuikly.pages.lanren.base.PageStateType
import com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList.view.PurchaseItemView
import com.tencent.kuikly.core.directives.vfor
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.List
import com.tencent.kuikly.core.views.View

/**
 * 已购列表：已购数量、列表项，以及加载中、无数据、网络错误的状态；滑到接近底部时加载下一页
 */
internal class PurchaseListBlock(private val page: PurchasePage) : (DivView) -> Unit {
    override fun invoke(it: DivView) {
        with(it) {
            attr(ListContainerAttr)
            View(PurchaseHeaderView(page))
            List {
                attr(PurchaseListAttr)
                event {
                    // Hands the list's laid-out height to the page on each frame change.
                    layoutFrameDidChange { frame -> page.setListHeightAccessor(frame.height) }
                    scroll { params ->
                        val viewModel = page.viewModel
                        // Loads the next page only when no load is running and more pages exist,
                        // within 300 of the bottom. For example, content 2000, view 800 and offset
                        // 900 gives 2000 ≥ 2000, so it loads. The loading check keeps repeated
                        // scroll events from starting duplicate requests.
                        if (viewModel.pageState != PageStateType.IS_LOADING && viewModel.hasMore() &&
                            params.offsetY + params.viewHeight + 300f >= params.contentHeight
                        ) {
                            page.loadPurchaseList(false)
                        }
                    }
                }
                vfor(PurchaseItemsProvider(page)) { item ->
                    PurchaseItemView {
                        attr(PurchaseItemAttr(item))
                        event(PurchaseItemEventHandler(page, item))
                    }
                }
                // Each placeholder is shown only while its condition on the page's state holds;
                // the two loading conditions share one placeholder.
                vif(EmptyStateCondition(page), LoadingPlaceholder)
                vif(LoadingWithItemsCondition(page), LoadingPlaceholder)
                vif(IsNoDataCondition(page), NoDataConditionContent())
                vif(LoadFailedCondition(page), NetworkErrorConditionContent(page))
            }
        }
    }
}
