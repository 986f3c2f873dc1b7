/*
 * Styles a text view with a fixed label at size 13, weight 400, in black, with a right margin of
 * 4.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import colorutils.parseColor
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr

internal object LimitedOfferAttr : (TextAttr) -> Unit {
    override fun invoke(p: TextAttr) {
        p.text("限时特惠")
        p.fontWeight400()
        p.fontSize(13f)
        p.marginRight(4f)
        p.color(Color.parseColor("#000000"))
    }
}
