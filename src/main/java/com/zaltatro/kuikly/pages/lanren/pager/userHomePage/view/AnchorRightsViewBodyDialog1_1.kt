/*
 * Configures the cancel-equip confirmation alert. It is visible while ctx.showCancelEquippedDialog
 * is true and lists the decline button first and the confirm button second.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.dialogButtons
import com.zaltatro.kuikly.pages.lanren.view.status.AlertDialogAttr

internal class AnchorRightsViewBodyDialog1_1(private val ctx: AnchorRightsView) : Function1<AlertDialogAttr, Unit> {
    override fun invoke(it: AlertDialogAttr) {
        it.showAlert(ctx.showCancelEquippedDialog)
        it.title("提示")
        it.message("是否取消佩戴")
        it.dialogButtons("暂不取消", "确认")
    }
}
