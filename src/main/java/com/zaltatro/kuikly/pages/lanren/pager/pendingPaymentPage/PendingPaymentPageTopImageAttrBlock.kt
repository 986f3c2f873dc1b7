/*
 * Pins the header background image at the top-left corner, spanning the full page width with
 * contain scaling.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

internal class PendingPaymentPageTopImageAttrBlock(
    private val ctx: PendingPaymentPage,
) : (ImageAttr) -> Unit {
    override fun invoke(it: ImageAttr) {
        it.absolutePosition(0f, 0f)
        it.width(ctx.pageData.pageViewWidth)
        // Keeps a 375:328 aspect ratio, so a width of 375 gives a height of 328 and a width of 414
        // gives about 362.2.
        it.height(ctx.pageData.pageViewWidth * 328 / 375f)
        it.src(ImageUri.pageAssets("pending_pay_page_top_bg.webp"))
        it.resizeContain()
    }
}
