/*
 * Configures the replace alert: it is shown while ctx.showEquippedDialog is true, with a prompt
 * title, a question about replacing the worn pendant, and not-now and confirm buttons from
 * commonDialog.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.commonDialog
import com.zaltatro.kuikly.pages.lanren.view.status.AlertDialogAttr

internal class PrivilegeReplaceDialogAttr(
    private val ctx: VipLevelPrivilegeView
) : (AlertDialogAttr) -> Unit {

    override fun invoke(dialogAttr: AlertDialogAttr) {
        dialogAttr.showAlert(ctx.showEquippedDialog)
        dialogAttr.title("提示")
        dialogAttr.message("确认替换佩戴中的挂件吗?")
        commonDialog(dialogAttr,"暂不替换", "确认")
    }
}
