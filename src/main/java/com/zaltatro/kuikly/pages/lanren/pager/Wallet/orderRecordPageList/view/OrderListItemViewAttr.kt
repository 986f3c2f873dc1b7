/*
 * Holds the inputs an order row reads in body(): the OrderItem to show, which renders nothing
 * while null, and isRecharge, which hides the row content when true.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList.view

import com.zaltatro.kuikly.pages.lanren.pager.Wallet.data.OrderItem
import com.tencent.kuikly.core.base.ComposeAttr

class OrderListItemViewAttr : ComposeAttr() {
    var isFirstItem: Boolean = false
    var isRecharge: Boolean = false
    var orderItem: OrderItem? = null

    fun isFirstItem(isFirstItem: Boolean) {
        this.isFirstItem = isFirstItem
    }

    fun isRecharge(isRecharge: Boolean) {
        this.isRecharge = isRecharge
    }

    fun orderItem(value: OrderItem) {
        orderItem = value
    }
}
