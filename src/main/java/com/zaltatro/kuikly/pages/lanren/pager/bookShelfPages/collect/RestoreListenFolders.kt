/*
 * Fetches the current user's listen folders with isLoadFolder false, then refreshes the manage
 * item once the fetch returns.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

/**
 * 恢复收听文件夹 + 刷新
 */
suspend fun restoreListenFolders(page: LRBookshelfCollectBookPage) {
    page.viewModel.getListenFolder(
        isLoadFolder = false,
        userId = page.userManager.getUserId()
    )
    page.manageItem.refreshCallback().invoke()
}
