/*
 * Serves as the manage dialog's option callback and receives the chosen index. Only index 1 acts,
 * branching on the page's current tab to uncollect books, delete created folders or uncollect
 * folders. Other tabs do nothing, and the dialog is closed for every index.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.module.LRBridgeModule
import com.zaltatro.kuikly.pages.lanren.utils.CoroutineUtils

/**
 * 处理管理对话框的操作
 */
internal class LRBookshelfCollectBookPageUpdateManageItem11(private val page: LRBookshelfCollectBookPage) : (Int) -> Unit {
    override fun invoke(index: Int) {
        if (index == 1) { // index 为 1 时执行删除或取消收藏
            when (page.currentTab) {
                Tab.AUDIOBOOK -> {
                    page.viewModel.unCollectBooks(page.audioBookUnCollectAction())
                }

                Tab.MINE_FOLDER -> { // 删除创建的文件夹
                    // The completion callback calls hideLoading and shows a toast before the
                    // follow-up runs in the pager's lifecycle scope.
                    page.viewModel.deleteCreatedFolders {
                        page.hideLoading()
                        LRBridgeModule.showToast(PageContextHelper.getContext(page), "\u5df2\u5220\u9664\u542c\u5355")
                        CoroutineUtils.launch(page.pager.lifecycleScope, page.deleteMineFolderAction())
                    }
                }

                Tab.COLLECT_FOLDER -> { // 取消收藏文件夹
                    page.viewModel.unCollectFolders {
                        page.hideLoading()
                        LRBridgeModule.showToast(PageContextHelper.getContext(page), "\u5df2\u53d6\u6d88\u6536\u85cf")
                        // Reloads the folder list for the current user with true as the first
                        // argument, then fires dataUpdated so listeners refresh.
                        CoroutineUtils.launch(page.pager.lifecycleScope){
                            page.viewModel.getListenFolder(true, page.userManager.userId)
                            page.pageEvent.dataUpdated()
                        }
                    }
                }
                else -> {
                    
                }
            }
        }
        // This runs for every index, so any choice closes the dialog whether or not it triggered
        // an action.
        page.showMangeDialog = false
    }
}
