/*
 * Builds the close image from the shared static CloseIconAttrBlock styling, then adds the
 * dialog-bound click handling from CloseIconEventBlock.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.views.ImageView

class CloseImageBlock(
    private val dialog: PendingPaymentRetainDialog
) : Function1<ImageView, Unit> {
    override fun invoke(closeImage: ImageView) {
        closeImage.attr(CloseIconAttrBlock)
        closeImage.event(CloseIconEventBlock(dialog))
    }
}
