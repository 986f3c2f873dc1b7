/*
 * Handles a button tap on the cancel-equip alert.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

internal class AnchorRightsViewBodyDialog1_2_1(private val ctx: AnchorRightsView) : Function1<Int, Unit> {
    override fun invoke(it: Int) {
        // Cleared first, so every button closes the alert.
        ctx.showCancelEquippedDialog = false
        // Only index 1, the confirm button, sends the request, and only when both pending types
        // differ from -1.
        if (it == 1 && ctx.dialogActionOpType != -1 && ctx.dialogActionEquipType != -1) {
            // 发请求
            ctx.requestEquipDecoration(ctx.dialogActionEquipType, ctx.dialogActionOpType)
            // Both types are reset to -1, so a repeat tap sends nothing.
            ctx.dialogActionOpType = -1
            ctx.dialogActionEquipType = -1
        }
    }
}
