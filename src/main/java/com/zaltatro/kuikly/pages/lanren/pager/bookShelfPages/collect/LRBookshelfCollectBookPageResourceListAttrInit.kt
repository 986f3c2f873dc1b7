/*
 * Sets the collected-books resource list's attributes from the page state and view model,
 * recomputing the empty, loading and tip flags from the current list contents and the network
 * status on each call.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.listView.BookshelfResourceListAttr
import network.NetworkMonitor

/**
 * Configures the attributes of the collected book resource list.
 */
internal class LRBookshelfCollectBookPageResourceListAttrInit(
    private val page: LRBookshelfCollectBookPage
) : (BookshelfResourceListAttr) -> Unit {
    override fun invoke(p1: BookshelfResourceListAttr) {
        p1.setEmptyTitle("")
        p1.setEmptySubtitle("")
        p1.setShowEmpty(true)
        p1.flex(1f)
        p1.setPadding()
        p1.setFolderId(page.pageState.currentFolderId)
        p1.setItems(page.viewModel.collectBookList2)
        p1.setFooterText(page.viewModel.collectFooterText2)
        // The empty state requires resourceLoaded2 and no items, while the placeholder below
        // requires only that nothing is loading at the moment.
        p1.setShowEmptyState(
            page.viewModel.resourceLoaded2 &&
                    page.viewModel.collectBookList2.isEmpty()
        )
        p1.setShowNetworkTip(
            page.pageState.isEditMode &&
                    NetworkMonitor.isConnected()
        )
        // Both tips need edit mode and a connection, and the more tip also needs five or fewer
        // items, so 5 items show it and 6 hide it.
        p1.setShowMoreTip(
            page.pageState.isEditMode &&
                    NetworkMonitor.isConnected() &&
                    page.viewModel.collectBookList2.size <= 5
        )
        p1.setShowEmptyPlaceholder(
            !page.viewModel.loadingResource2 &&
                    page.viewModel.collectBookList2.isEmpty()
        )
        p1.setEmptyIcon(page.emptyStateIcon)
        // Loading is flagged only while loading an empty list, so a load over existing items does
        // not set it.
        p1.setLoading(
            page.viewModel.loadingResource2 &&
                    page.viewModel.collectBookList2.isEmpty()
        )
        p1.setRefreshable(true)
        p1.setHasMore(page.viewModel.hasMoreBookData2)
        p1.setShowDivider(false)
        p1.setShowShadow(page.pageState.showShadow)
        // top inset + 44 (navigation bar) + 38 (tab bar)
        p1.setTopOffset(
            (if (page.pagerData.isAndroid)
                page.pagerData.statusBarHeight else page.pagerData.safeAreaInsets.top)
                    + 44f
                    + 38f
        )
    }
}
