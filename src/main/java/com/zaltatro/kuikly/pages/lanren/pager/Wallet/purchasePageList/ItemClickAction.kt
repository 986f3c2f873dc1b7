/*
 * Click handler bound to one purchase item; when invoked, it asks the page to navigate to that
 * item's detail.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.zaltatro.kuikly.pages.lanren.pager.Wallet.data.PurchaseItem

internal class ItemClickAction(private val page: PurchasePage, private val item: PurchaseItem) : Function0<Unit> {
    override fun invoke(){
        page.navigateToDetail(item)
    }
}
