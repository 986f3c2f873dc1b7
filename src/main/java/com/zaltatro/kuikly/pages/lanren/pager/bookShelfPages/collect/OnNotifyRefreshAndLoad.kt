/*
 * Refreshes the page at once, then reloads books after a delay in the lifecycle scope.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.zaltatro.kuikly.pages.common.runDelayed
import com.zaltatro.kuikly.pages.lanren.utils.CoroutineUtils

/**
 * 刷新 + 延迟加载资源
 */
fun onNotifyRefreshAndLoad(page: LRBookshelfCollectBookPage) {
    page.refreshPageData()
    // Book loading waits on this delay, not on refreshPageData.
    runDelayed(page, 1000) {
        CoroutineUtils.launch(page.pager.lifecycleScope) {
            page.viewModel.loadBooks()
        }
    }
}
