/*
 * Button handler for the equip dialog.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

class AnchorRightsViewEquipConfirmAction(private val ctx: AnchorRightsView) : (Int) -> Unit {
    override fun invoke(selectId: Int) {
        // Any button closes the dialog, not only confirm.
        ctx.showEquippedDialog = false
        // Only button 1 with both pending types set sends a request, e.g. opType 2 and equipType 0
        // call requestEquipDecoration(0, 2).
        if (selectId == 1 && ctx.dialogActionOpType != -1 && ctx.dialogActionEquipType != -1) {
            ctx.requestEquipDecoration(ctx.dialogActionEquipType, ctx.dialogActionOpType)
            // Resetting to -1 keeps a later click from sending a second request.
            ctx.dialogActionOpType = -1
            ctx.dialogActionEquipType = -1
        }
    }
}
