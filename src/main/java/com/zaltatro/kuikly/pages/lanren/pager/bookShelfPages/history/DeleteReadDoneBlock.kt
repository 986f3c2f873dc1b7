/*
 * After read history deletion finishes, this reloads the read list, clears the selection and
 * notifies the bridge module of the change.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.history

import com.zaltatro.kuikly.pages.lanren.base.bridgeModule

internal class DeleteReadDoneBlock(
    private val page: LRBookshelfHistoryPage,
) : Function0<Unit> {
    override fun invoke() {
        page.reloadReadHistory()
        page.clearSelection()
        page.bridgeModule().notifyHistoryChanged()
    }
}
