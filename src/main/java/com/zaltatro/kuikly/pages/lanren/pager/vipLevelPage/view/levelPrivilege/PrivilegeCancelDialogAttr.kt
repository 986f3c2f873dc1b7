/*
 * Configures the cancel-wearing alert: its visibility follows ctx.showCancelEquippedDialog, it has
 * a prompt title and a message asking whether to stop wearing, and commonDialog adds not-now and
 * confirm buttons.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.commonDialog
import com.zaltatro.kuikly.pages.lanren.view.status.AlertDialogAttr

internal class PrivilegeCancelDialogAttr(
    private val ctx: VipLevelPrivilegeView
) : (AlertDialogAttr) -> Unit {

    override fun invoke(dialogAttr: AlertDialogAttr) {
        dialogAttr.showAlert(ctx.showCancelEquippedDialog)
        dialogAttr.title("提示")
        dialogAttr.message("是否取消佩戴")
        commonDialog(dialogAttr,"暂不取消","确认")
    }
}
