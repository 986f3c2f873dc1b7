/*
 * Wires a purchase item view's events for one item: a row click runs ItemClickAction to open its
 * detail, and the more button runs ItemMoreAction to select it and show the action sheet.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.zaltatro.kuikly.pages.lanren.pager.Wallet.data.PurchaseItem
import com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList.view.PurchaseItemViewEvent

internal class PurchaseItemEventHandler(private val page: PurchasePage, private val item: PurchaseItem) : Function1<PurchaseItemViewEvent, Unit> {
    override fun invoke(it: PurchaseItemViewEvent) {
        with(it) {
            onItemClick(ItemClickAction(page, item))
            onMoreClick(ItemMoreAction(page, item))
        }
    }
}
