/*
 * Reloads the view model, runs the page's post-reload hook, then schedules one more reload about a
 * second later.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.zaltatro.kuikly.pages.common.runDelayed
import com.zaltatro.kuikly.pages.lanren.utils.launchCoroutine

/** 重新加载数据并延迟再拉取一次 */
internal suspend fun LRBookshelfCollectPage.reloadAndNotify() {
    viewModel.reload()
    invokeAfterReloadMusic()
    // Reload once more after 1s.
    runDelayed(1000) {
        // The second reload is launched on the pager's lifecycle scope.
        launchCoroutine(pager.lifecycleScope) {
            viewModel.reload()
        }
    }
}
