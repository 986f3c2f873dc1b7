/*
 * Starts the view model's loadMore in a coroutine on the pager's lifecycle scope each time it is
 * invoked.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.zaltatro.kuikly.pages.lanren.utils.CoroutineUtils

internal class LoadMoreAction(private val page: LRBookshelfCollectPage) : () -> Unit {
    override fun invoke() {
        CoroutineUtils.launch(page.pager.lifecycleScope) {
            page.getViewModelOf().loadMore()
        }
    }
}
