/*
 * Runs the action chosen in the collect page's manage dialog. Button index 1 performs the current
 * tab's removal through page.viewModel, and any other index does nothing beyond closing the
 * dialog. In each branch, the success callback hides the dialog and shows a toast. It then reloads
 * the matching list in the pager's lifecycle scope and sets pendingCollectFolder after that
 * reload.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.utils.CoroutineUtils
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils

internal class LRBookshelfCollectBookPageManageItemAction(
    private val page: LRBookshelfCollectBookPage
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        // 按钮 1 执行当前标签页的管理操作
        if (index == 1) {
            when (page.tab()) {
                Tab.AUDIOBOOK -> {
                    // 收藏书籍取消收藏
                    val viewModel = page.viewModel
                    // Selection lives on each book's res_selected flag, so three flagged books out
                    // of ten log count=3 and only then is unCollectBook called.
                    val selectedBooks = viewModel.collectBookList2.filter { it.res_selected }
                    if (selectedBooks.isNotEmpty()) {
                        LogUtils.info(
                            "LRBookshelfCollectBookPage", 
                            "取消收藏书籍: count=${selectedBooks.size}"
                        )
                        viewModel.unCollectBook {
                            page.showMangeDialog = false
                            PageContextHelper.getPageContext(page).showToast("已取消收藏")
                            // pendingCollectFolder is set only after loadInitialBooks returns
                            // inside this coroutine, so it is never raised before the reload has
                            // run.
                            CoroutineUtils.launch(page.pager.lifecycleScope) {
                                page.viewModel.loadInitialBooks()
                                page.pendingCollectFolder = true
                            }
                        }
                    } else {
                        LogUtils.warn("LRBookshelfCollectBookPage", "没有选中的书籍需要取消收藏")
                    }
                }
                Tab.MINE_FOLDER -> {
                    // 创建的听单删除
                    page.viewModel.deleteCreatedFolder {
                        page.showMangeDialog = false
                        PageContextHelper.getPageContext(page).showToast("已删除听单")
                        CoroutineUtils.launch(page.pager.lifecycleScope) {
                            // The first argument is false here and true in the COLLECT_FOLDER
                            // branch, and both calls pass the current user id.
                            page.viewModel.getListenFolder(false, page.userManager.getUserId())
                            page.pendingCollectFolder = true
                        }
                    }
                }
                Tab.COLLECT_FOLDER -> {
                    // 收藏的听单取消收藏
                    page.viewModel.unCollectFolder {
                        page.showMangeDialog = false
                        PageContextHelper.getPageContext(page).showToast("已取消收藏")
                        CoroutineUtils.launch(page.pager.lifecycleScope) {
                            page.viewModel.getListenFolder(true, page.userManager.getUserId())
                            page.pendingCollectFolder = true
                        }
                    }
                }
                else -> {
                }
            }
        }
        // 无论点击哪个按钮，都关闭选择对话框
        page.showMangeDialog = false
    }

}
