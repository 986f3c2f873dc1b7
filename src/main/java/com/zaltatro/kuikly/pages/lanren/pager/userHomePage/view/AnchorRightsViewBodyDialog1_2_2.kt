/*
 * Clears the cancel-equip alert's visibility flag on every dismissal, whatever the reason, so the
 * flag matches what is on screen.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.ModalDismissReason

internal class AnchorRightsViewBodyDialog1_2_2(private val ctx: AnchorRightsView) : Function1<ModalDismissReason, Unit> {
    override fun invoke(it: ModalDismissReason) {
        ctx.showCancelEquippedDialog = false
    }
}
