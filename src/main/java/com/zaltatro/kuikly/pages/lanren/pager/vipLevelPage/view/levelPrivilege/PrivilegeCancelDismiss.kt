/*
 * Clears ctx.showCancelEquippedDialog whenever the alert closes, whatever the reason, so the flag
 * matches the hidden dialog.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.tencent.kuikly.core.views.ModalDismissReason

internal class PrivilegeCancelDismiss(
    private val ctx: VipLevelPrivilegeView
) : (ModalDismissReason) -> Unit {

    override fun invoke(reason: ModalDismissReason) {
        ctx.showCancelEquippedDialog = false
    }
}
