/*
 * Handles a press in the cancel-wearing dialog by hiding the dialog first; only for index 1 does
 * it send wear type 2 with the equipment id, or 0L when there is none.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

internal class PrivilegeCancelConfirm(
    private val ctx: VipLevelPrivilegeView
) : (Int) -> Unit {

    override fun invoke(which: Int) {
        ctx.showCancelEquippedDialog = false
        if (which == 1) {
            val equipment = ctx.getViewAttr().vipEquipment
            /** 取消穿戴挂件 */
            ctx.wearVipEquipment(2, equipment?.equipmentId ?: 0L)
        }
    }
}
