/*
 * Launches ReloadDataRefreshCoroutine in the pager's lifecycleScope via CoroutineUtils; the load
 * action differs only in the coroutine it starts.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.zaltatro.kuikly.pages.lanren.utils.CoroutineUtils

internal class ReloadDataRefreshAction(private val page: LRBookshelfCollectBookPage) : () -> Unit {
    override fun invoke() {
        CoroutineUtils.launch(page.pager.lifecycleScope, ReloadDataRefreshCoroutine(page))
    }
}
