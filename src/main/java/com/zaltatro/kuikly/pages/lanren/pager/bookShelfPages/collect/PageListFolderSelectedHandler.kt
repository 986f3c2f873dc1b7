/*
 * Handles a tapped folder only while the listen folder is not selected; otherwise the tap changes
 * nothing.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.model.ILRBookshelfListenFolder

internal class PageListFolderSelectedHandler(private val page: LRBookshelfCollectBookPage) : (ILRBookshelfListenFolder) -> Unit {
    override fun invoke(folder: ILRBookshelfListenFolder) {
        if (!page.listenFolderRef.isListenFolderSelected()) {
            // resetSelection yields an action, and invoke runs it before the new folder is marked.
            page.pendingCollectFolder.resetSelection().invoke()
            folder.setFolder_selected(true)
            page.currentBookPage = 1
        }
    }
}
