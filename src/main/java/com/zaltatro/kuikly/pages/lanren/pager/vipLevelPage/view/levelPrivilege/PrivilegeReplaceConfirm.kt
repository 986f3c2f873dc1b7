/*
 * Handles a press in the replace dialog by hiding the dialog first; only for index 1 does it send
 * wear type 1 with the equipment id, or 0L when there is none.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

internal class PrivilegeReplaceConfirm(
    private val ctx: VipLevelPrivilegeView
) : (Int) -> Unit {

    override fun invoke(which: Int) {
        ctx.showEquippedDialog = false
        if (which == 1) {
            val equipment = ctx.getViewAttr().vipEquipment
            /** 替换佩戴中的挂件 */
            ctx.wearVipEquipment(1, equipment?.equipmentId ?: 0L)
        }
    }
}
