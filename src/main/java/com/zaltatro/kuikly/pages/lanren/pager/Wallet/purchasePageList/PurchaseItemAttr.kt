/*
 * Binds a single PurchaseItem to a purchase item view by passing it to the attribute's
 * purchaseItem setter; each instance holds exactly one item.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.zaltatro.kuikly.pages.lanren.pager.Wallet.data.PurchaseItem
import com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList.view.PurchaseItemViewAttr

internal class PurchaseItemAttr(private val item: PurchaseItem) : Function1<PurchaseItemViewAttr, Unit> {
    override fun invoke(it: PurchaseItemViewAttr) {
        with(it) {
            purchaseItem(item)
        }
    }
}
