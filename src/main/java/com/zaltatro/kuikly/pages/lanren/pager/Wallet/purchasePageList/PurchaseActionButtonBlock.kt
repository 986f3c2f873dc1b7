/*
 * Configures a button as a 56-high box centering its title, which shows the constructor text at
 * font size 18 and weight 400, and sets a highlight background color.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import colors.themeColor
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.compose.ButtonAttr

internal class PurchaseActionButtonBlock(private val text: String) : (ButtonAttr) -> Unit { override fun invoke(it: ButtonAttr): Unit = with(it) {
    height(56f)
    justifyContentCenter()
    alignItemsCenter()
    titleAttr {
        fontSize(18f)
        height(24f)
        fontWeight400()
        color(Color.themeColor("", ""))
        // The constructor text is applied to the title, not to the button itself.
        text(text)
    }
    highlightBackgroundColor(Color.themeColor("", ""))
}}
