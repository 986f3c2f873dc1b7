/*
 * Styles a text view with the text that PendingPaymentPage.priceText returns for the given page,
 * at size 18 through TextStyles, in brown #7C420D. The text is fetched each time invoke runs.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import colorutils.parseColor
import com.zaltatro.kuikly.pages.lanren.common.TextStyles
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr

internal class PriceLabelAttr(private val page: PendingPaymentPage) : (TextAttr) -> Unit {
    override fun invoke(p: TextAttr) {
        p.text(PendingPaymentPage.priceText(page))
        TextStyles.setSize(p, 18f)
        p.color(Color.parseColor("#7C420D"))
    }
}
