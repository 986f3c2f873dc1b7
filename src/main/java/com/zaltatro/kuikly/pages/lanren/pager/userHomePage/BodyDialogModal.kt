/*
 * Fills the modal with its attributes, page-bound events and the dialog body.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.views.ModalView
import com.tencent.kuikly.core.views.View

internal class BodyDialogModal(private val ctx: UserHomePage, private val navigationBarHeight: Float) : (ModalView) -> Unit {
    override fun invoke(it: ModalView) {
        it.attr(BodyDialogModalAttr)
        it.event(BodyDialogModalEvent(ctx))
        // BodyDialogContainer takes the height first, the reverse of this constructor's order.
        it.View(BodyDialogContainer(navigationBarHeight, ctx))
    }
}
