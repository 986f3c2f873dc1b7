/*
 * Configures the replacement confirmation alert. It is shown while ctx.showEquippedDialog is true,
 * takes its message from ctx.equippedDialogMsg, and offers decline and confirm buttons.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.dialogButtons
import com.zaltatro.kuikly.pages.lanren.view.status.AlertDialogAttr

internal class AnchorRightsViewBodyDialog2_1(private val ctx: AnchorRightsView) : Function1<AlertDialogAttr, Unit> {
    override fun invoke(it: AlertDialogAttr) {
        it.showAlert(ctx.showEquippedDialog)
        it.title("提示")
        it.message(ctx.equippedDialogMsg)
        it.dialogButtons("暂不替换", "确认")
    }
}
