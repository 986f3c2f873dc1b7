/*
 * Dismissal callback that clears the view's equipped-dialog flag, whatever the reason.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.ModalDismissReason

class AnchorRightsViewDismissAction(private val ctx: AnchorRightsView) : (ModalDismissReason) -> Unit {
    override fun invoke(it: ModalDismissReason) {
        // Clearing the flag is what closes the dialog.
        ctx.showEquippedDialog = false
    }
}
