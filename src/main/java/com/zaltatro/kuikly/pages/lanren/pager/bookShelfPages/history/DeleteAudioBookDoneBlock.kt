/*
 * After audiobook history deletion finishes, this reloads that list, clears the selection, then
 * tells the bridge module that history changed.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.history

import com.zaltatro.kuikly.pages.lanren.base.bridgeModule

internal class DeleteAudioBookDoneBlock(
    private val page: LRBookshelfHistoryPage,
) : Function0<Unit> {
    override fun invoke() {
        page.reloadAudioBookHistory()
        page.clearSelection()
        page.bridgeModule().notifyHistoryChanged()
    }
}
