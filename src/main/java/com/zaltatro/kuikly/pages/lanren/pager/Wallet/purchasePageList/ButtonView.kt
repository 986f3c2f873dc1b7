/*
 * Builds the purchase button as a div holding the ButtonText label, with a click handler bound to
 * the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text

internal class ButtonView(private val page: PurchasePage) : (DivView) -> Unit {
    override fun invoke(it: DivView) {
        it.Text(ButtonText)
        it.event(ButtonEvent(page))
    }
}
