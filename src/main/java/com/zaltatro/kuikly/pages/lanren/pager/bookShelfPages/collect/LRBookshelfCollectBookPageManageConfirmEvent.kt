/*
 * Connects the manage dialog's events to the page: an action-button click passes the button index
 * to page.mangeAction, and both dismissal and a mask tap clear showMangeDialog so the dialog
 * hides.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.zaltatro.kuikly.pages.lanren.view.status.AlertDialogEvent

internal class LRBookshelfCollectBookPageManageConfirmEvent(
    private val page: LRBookshelfCollectBookPage
) : (AlertDialogEvent) -> Unit {
    override fun invoke(event: AlertDialogEvent) {
        event.clickActionButton {
            page.mangeAction(it)
        }
        event.willDismiss {
            page.showMangeDialog = false
        }
        event.clickBackgroundMask {
            page.showMangeDialog = false
        }
    }
}
