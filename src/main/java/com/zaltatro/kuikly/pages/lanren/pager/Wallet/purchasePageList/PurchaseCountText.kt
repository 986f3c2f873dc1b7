/*
 * Sets up a text view by applying PurchaseCountTextAttr, which displays the page's
 * buyIxrovikCount.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.tencent.kuikly.core.views.TextView

internal class PurchaseCountText(private val page: PurchasePage) : Function1<TextView, Unit> {
    override fun invoke(it: TextView) {
        with(it) {
            attr(PurchaseCountTextAttr(page))
        }
    }
}
