/*
 * Registers a click handler on a button's events, built by buttonClick from the label and page the
 * button was created with.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.tencent.kuikly.core.views.compose.ButtonEvent

internal class CreateActionButtonClick(private val text: String, private val page: PurchasePage) : (ButtonEvent) -> Unit {

    override operator fun invoke(buttonEvent: ButtonEvent) {
        buttonEvent.click(buttonClick(text, page))
    }

}
