/*
 * Builds the sheet's content: applies the background styling first, then adds the detail-link
 * button, the divider and the close button, in that display order.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.View

internal class SheetBody(private val page: PurchasePage) : (DivView) -> Unit {

    override fun invoke(divView: DivView) {
        divView.attr(SheetBodyAttr)
        divView.View(SheetDetailLink(page))
        divView.View(SheetDivider)
        divView.View(SheetCloseButton(page))
    }

}
