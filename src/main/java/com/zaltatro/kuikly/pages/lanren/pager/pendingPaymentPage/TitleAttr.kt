/*
 * Styles a heading text as wide as the page view, so textAlignCenter centers it across the page.
 * It shows a fixed label at size 24, weight 500, in black, with a top margin of 20.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import colorutils.parseColor
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr

internal class TitleAttr(private val page: PendingPaymentPage) : (TextAttr) -> Unit {
    override fun invoke(p: TextAttr) {
        p.width(page.pageData.pageViewWidth)
        p.textAlignCenter()
        p.text("你有一笔待支付订单")
        p.fontWeight500()
        p.fontSize(24f)
        p.marginTop(20f)
        p.color(Color.parseColor("#000000"))
    }
}
