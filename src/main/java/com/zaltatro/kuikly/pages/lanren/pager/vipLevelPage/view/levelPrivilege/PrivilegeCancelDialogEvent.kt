/*
 * Wires the cancel-wearing alert's events: button presses go to PrivilegeCancelConfirm and any
 * dismissal goes to PrivilegeCancelDismiss, and both clear ctx.showCancelEquippedDialog.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.zaltatro.kuikly.pages.lanren.view.status.AlertDialogEvent

internal class PrivilegeCancelDialogEvent(
    private val ctx: VipLevelPrivilegeView
) : (AlertDialogEvent) -> Unit {

    override fun invoke(dialogEvent: AlertDialogEvent) {
        dialogEvent.clickActionButton(PrivilegeCancelConfirm(ctx))
        dialogEvent.willDismiss(PrivilegeCancelDismiss(ctx))
    }
}
