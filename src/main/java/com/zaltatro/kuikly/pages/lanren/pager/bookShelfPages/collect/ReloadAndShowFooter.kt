/*
 * Reloads books, then flags other-folder loading, shows the footer and refreshes the manage item,
 * in that order.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

/**
 * 重新加载 + UI 刷新
 */
suspend fun reloadAndShowFooter(page: LRBookshelfCollectBookPage) {
    page.viewModel.loadBooks()
    page.setLoadingOtherFolder(true)
    page.setFooterVisible(true)
    page.manageItem.refreshCallback().invoke()
}
