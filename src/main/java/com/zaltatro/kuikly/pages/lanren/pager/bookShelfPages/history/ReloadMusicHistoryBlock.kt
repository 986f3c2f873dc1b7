/*
 * Runs when music history reloading ends. It clears the reloading flag, refreshes edit enablement,
 * then calls the optional callback if one was given.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.history

internal class ReloadMusicHistoryBlock(
    private val page: LRBookshelfHistoryPage,
    private val callback: Function0<Unit>?,
) : Function0<Unit> {
    override fun invoke() {
        page.reloadingMusicState = false
        page.updateEditEnabled()
        callback?.invoke()
    }
}
