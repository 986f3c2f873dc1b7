/*
 * Builds one item's outer container, styled by ItemContainerAttr, holding a single ItemRow; both
 * are bound to the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.View

internal class ItemContainer(private val page: PurchasePage) : (DivView) -> Unit {
    override fun invoke(it: DivView) {
        it.attr(ItemContainerAttr(page))
        it.View(ItemRow(page))
    }
}
