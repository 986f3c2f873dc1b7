/*
 * More-button handler for one item: it first records the item as the page's selected item, then
 * turns the action sheet on.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.zaltatro.kuikly.pages.lanren.pager.Wallet.data.PurchaseItem

internal class ItemMoreAction(private val page: PurchasePage, private val item: PurchaseItem) : Function0<Unit> {
    override fun invoke() {
        page.setSelectedItem(item)
        page.setShowActionSheet(true)
    }
}
