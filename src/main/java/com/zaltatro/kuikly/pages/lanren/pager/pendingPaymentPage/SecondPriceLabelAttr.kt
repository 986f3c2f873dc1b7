/*
 * Styles a text view with the text that PendingPaymentPage.secondPriceText returns for the page,
 * fetched on each invoke, at size 18 through TextStyles, in brown #7C420D.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import colorutils.parseColor
import com.zaltatro.kuikly.pages.lanren.common.TextStyles
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr

internal class SecondPriceLabelAttr(private val page: PendingPaymentPage) : (TextAttr) -> Unit {
    override fun invoke(p: TextAttr) {
        p.text(PendingPaymentPage.secondPriceText(page))
        TextStyles.setSize(p, 18f)
        p.color(Color.parseColor("#7C420D"))
    }
}
