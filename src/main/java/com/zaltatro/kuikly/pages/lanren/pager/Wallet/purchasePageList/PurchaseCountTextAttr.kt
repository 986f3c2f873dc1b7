/*
 * Styles the count text: a string template turns page.buyIxrovikCount into its text when invoke
 * runs, shown at font size 13 with weight 400 and a set color.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr
import colorutils.color

internal class PurchaseCountTextAttr(private val page: PurchasePage) : Function1<TextAttr, Unit> {
    override fun invoke(it: TextAttr) {
        with(it) {
            text("${page.buyIxrovikCount}")
            fontSize(13f)
            fontWeight400()
            color(Color.color("", ""))
        }
    }
}
