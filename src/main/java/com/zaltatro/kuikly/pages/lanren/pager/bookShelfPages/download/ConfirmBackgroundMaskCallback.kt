/*
 * Closes the delete dialog when its background mask is tapped, by clearing the page's
 * isDeleteDialogShowing flag; the click parameters are ignored.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.download

import com.tencent.kuikly.core.base.event.ClickParams

internal class ConfirmBackgroundMaskCallback(
    private val page: LRBookshelfDownloadPage
) : (ClickParams) -> Unit {
    override fun invoke(params: ClickParams) {
        page.isDeleteDialogShowing = false
    }
}
