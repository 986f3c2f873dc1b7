/*
 * Wires the replace alert: presses go to PrivilegeReplaceConfirm and dismissal to
 * PrivilegeReplaceDismiss; both clear ctx.showEquippedDialog so the alert stays closed.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.zaltatro.kuikly.pages.lanren.view.status.AlertDialogEvent

internal class PrivilegeReplaceDialogEvent(
    private val ctx: VipLevelPrivilegeView
) : (AlertDialogEvent) -> Unit {

    override fun invoke(dialogEvent: AlertDialogEvent) {
        dialogEvent.clickActionButton(PrivilegeReplaceConfirm(ctx))
        dialogEvent.willDismiss(PrivilegeReplaceDismiss(ctx))
    }
}
