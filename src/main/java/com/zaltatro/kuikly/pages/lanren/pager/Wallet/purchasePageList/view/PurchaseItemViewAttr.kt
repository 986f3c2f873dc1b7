/*
 * Holds the PurchaseItem that a PurchaseItemView renders. While it stays null, the view's body
 * draws nothing.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList.view

import com.zaltatro.kuikly.pages.lanren.pager.Wallet.data.PurchaseItem
import com.tencent.kuikly.core.base.ComposeAttr

class PurchaseItemViewAttr : ComposeAttr() {
    var purchaseItem: PurchaseItem? = null
    
    fun purchaseItem(value: PurchaseItem) {
        this.purchaseItem = value
    }
}
