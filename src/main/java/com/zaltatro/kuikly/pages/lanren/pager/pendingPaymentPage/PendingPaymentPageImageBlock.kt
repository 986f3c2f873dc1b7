/*
 * Configures the header ImageView by delegating its attributes to
 * PendingPaymentPageTopImageAttrBlock, built from the same page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.views.ImageView

internal class PendingPaymentPageImageBlock(private val ctx: PendingPaymentPage) : (ImageView) -> Unit {
    override fun invoke(it: ImageView) {
        it.attr(PendingPaymentPageTopImageAttrBlock(ctx))
    }
}
