/*
 * Builds the dialog's root: it applies RootAttrBlock, adds the content view, then adds the close
 * image as the last of the root's children.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.View

class RootViewBlock(
    private val dialog: PendingPaymentRetainDialog
) : Function1<DivView, Unit> {
    override fun invoke(root: DivView) {
        root.attr(RootAttrBlock)
        root.View(ContentBlock(dialog))
        root.Image(CloseImageBlock(dialog))
    }
}
