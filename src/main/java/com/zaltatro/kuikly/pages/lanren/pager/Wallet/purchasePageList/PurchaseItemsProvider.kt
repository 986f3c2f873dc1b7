/*
 * Supplies the list's data by returning the view model's purchaseItems ObservableList each time it
 * is invoked.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.zaltatro.kuikly.pages.lanren.pager.Wallet.data.PurchaseItem
import com.tencent.kuikly.core.reactive.collection.ObservableList

internal class PurchaseItemsProvider(private val page: PurchasePage) : Function0<ObservableList<PurchaseItem>> {
    override fun invoke(): ObservableList<PurchaseItem> = page.viewModel.purchaseItems
}
