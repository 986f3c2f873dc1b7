/*
 * Configures a ButtonView for an action button: styles it with buttonAttr from the label, then
 * attaches click handling carrying the same label and page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.tencent.kuikly.core.views.compose.ButtonView

internal class CreateActionButtonBody(private val text: String, private val page: PurchasePage) : (ButtonView) -> Unit {

    override fun invoke(buttonView: ButtonView) {
        buttonView.attr(buttonAttr(text))
        buttonView.event(CreateActionButtonClick(text, page))
    }

}
