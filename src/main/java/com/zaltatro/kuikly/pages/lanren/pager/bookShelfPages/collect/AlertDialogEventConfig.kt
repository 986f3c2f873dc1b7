/*
 * Wires the uncollect dialog's events to page-backed handlers: the action button runs the page's
 * uncollect action, while dismissal and background-mask taps both clear the page's show flag.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.zaltatro.kuikly.pages.lanren.view.status.AlertDialogEvent

/**
 * Event config for AlertDialogEvent（独立类，非 lambda）。
 */
internal class AlertDialogEventConfig(private val page: LRBookshelfCollectPage) : (AlertDialogEvent) -> Unit {
    override fun invoke(event: AlertDialogEvent) {
        event.clickActionButton(ConfirmActionHandler(page))
        event.willDismiss(DismissHandler(page))
        event.clickBackgroundMask(BackgroundMaskDismissHandler(page))
    }
}
