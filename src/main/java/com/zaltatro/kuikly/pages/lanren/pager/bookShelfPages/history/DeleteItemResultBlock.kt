/*
 * Handles the dialog result. Only index 1 signals the bridge that deletion starts, then clears the
 * current tab's history with a matching done block that reloads the tab.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.history

import com.zaltatro.kuikly.pages.lanren.base.bridgeModule

internal class DeleteItemResultBlock(
    private val page: LRBookshelfHistoryPage,
) : Function1<Int, Unit> {
    override fun invoke(it: Int) {
        // 1 is the confirm button of the dialog
        if (it == 1) {
            page.bridgeModule().notifyDeleteStart()
            when (page.currentTab) {
                Tab.READ -> clearReadHistory(page.viewModel, DeleteReadDoneBlock(page))
                Tab.MUSIC -> clearMusicHistory(page.viewModel, DeleteMusicDoneBlock(page))
                Tab.AUDIOBOOK -> clearAudioBookHistory(page.viewModel, DeleteAudioBookDoneBlock(page))
                else -> Unit
            }
        }
        // This runs for every result, including cancel, so the dialog flag is always reset.
        page.showDeleteDialogState = false
    }
}
