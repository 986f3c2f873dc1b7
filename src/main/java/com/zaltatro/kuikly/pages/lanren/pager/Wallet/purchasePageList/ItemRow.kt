/*
 * Lays out one item row, styled by ItemRowAttr: the image cell first, then the content row.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.View

internal class ItemRow(private val page: PurchasePage) : (DivView) -> Unit {
    override fun invoke(it: DivView) {
        it.attr(ItemRowAttr)
        it.View(ImageCell)
        it.View(ContentRow)
        // The purchase button is added last, and only when pagerData.isOhOs() is true.
        if (page.pagerData.isOhOs()) {
            it.View(ButtonView(page))
        }
    }
}
