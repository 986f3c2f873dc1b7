/*
 * Notification handler that only re-runs the page's data refresh.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

/**
 * 通用刷新
 */
fun onNotifyRefresh(page: LRBookshelfCollectBookPage) {
    page.refreshPageData()
}
