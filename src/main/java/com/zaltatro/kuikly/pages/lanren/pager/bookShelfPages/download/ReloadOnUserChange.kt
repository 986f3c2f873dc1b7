/*
 * Reloads the downloading data through the view model with a no-op reload action, and logs any
 * exception instead of throwing it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.download

import com.zaltatro.kuikly.pages.lanren.utils.LogUtils

internal suspend fun reloadOnUserChange(page: LRBookshelfDownloadPage) {
    try {
        page.viewModel.loadDownloadingData(reloadAction = ReloadNoOpAction)
    } catch (e: Exception) {
        LogUtils.error(page.pageTag, "用户变化时加载数据失败: ${e.message}")
    }
}
