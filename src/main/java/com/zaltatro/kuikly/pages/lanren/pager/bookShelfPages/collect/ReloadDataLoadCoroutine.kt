/*
 * Fetches the listen folders for the user id read when the coroutine runs, passing true to
 * getListenFolder where the refresh variant passes false.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.tencent.kuikly.core.coroutines.CoroutineScope

internal class ReloadDataLoadCoroutine(private val page: LRBookshelfCollectBookPage) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val viewModel = page.viewModel
        val userId = page.userManager.getUserId()
        viewModel.getListenFolder(true, userId)
    }
}
