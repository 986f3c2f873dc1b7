/*
 * Handles a cancelled collection: shows the manage dialog and a toast, then launches a book reload
 * in the page's lifecycle scope.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.zaltatro.kuikly.pages.lanren.base.getBridgeModule
import com.zaltatro.kuikly.pages.lanren.utils.CoroutineUtils

/**
 * 回调：取消收藏 -> 弹窗处理 + Toast + 重新加载
 */
class ManageCancelAction(
    private val page: LRBookshelfCollectBookPage
) : () -> Unit {
    override fun invoke() {
        page.showMangeDialog()
        getBridgeModule(page).showToast("已取消收藏")
        CoroutineUtils.launch(page.pager.lifecycleScope) {
            page.viewModel.loadBooks()
            // Runs only after loadBooks returns, so the manage item sees the reloaded books.
            page.manageItem.refreshCallback().invoke()
        }
    }
}
