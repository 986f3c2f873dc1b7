/*
 * Re-reads the download record for the page's current mission key, then asks the downloading view
 * to update its status if that view is loaded.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.download

import com.zaltatro.kuikly.pages.lanren.utils.LogUtils

internal suspend fun refreshDownloadingView(page: LRBookshelfDownloadPage) {
    try {
        page.viewModel.updateSingleDownloadRecord(page.missionKey)

        // 如果下载视图已加载，更新下载状态
        page.downloadingViewRef?.view?.let { view ->
            view.updateDownloadingStatus()
        }
    } catch (e: Exception) {
        // An exception from either step is logged with its message and not rethrown, so the caller
        // never sees the failure.
        LogUtils.error(page.pageTag, "加载下载数据失败: ${e.message}")
    }
}
