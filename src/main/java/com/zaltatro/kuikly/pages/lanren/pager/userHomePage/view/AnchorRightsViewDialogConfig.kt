/*
 * Wires an alert dialog's action-button clicks and its dismissal to callbacks that act on the same
 * AnchorRightsView.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.view.status.AlertDialogEvent

class AnchorRightsViewDialogConfig(private val ctx: AnchorRightsView) : (AlertDialogEvent) -> Unit {
    override fun invoke(event: AlertDialogEvent) {
        // Each call creates fresh action objects that share ctx.
        event.clickActionButton(AnchorRightsViewEquipConfirmAction(ctx))
        event.willDismiss(AnchorRightsViewDismissAction(ctx))
    }
}
