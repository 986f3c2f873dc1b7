/*
 * Fills one row's attributes from its order, the page's current record type and the row's position
 * in the list.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.zaltatro.kuikly.pages.lanren.pager.Wallet.data.OrderItem
import com.zaltatro.kuikly.pages.lanren.pager.Wallet.data.OrderRecordType
import com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList.view.OrderListItemViewAttr

class OrderListItemAttrInit (private val order: OrderItem, private val ctx: OrderRecordPage, private val index: Int): (OrderListItemViewAttr) -> Unit {

    override fun invoke(attr: OrderListItemViewAttr) {
        attr.orderItem(order)
        attr.isRecharge(ctx.currentType == OrderRecordType.RECHARGE)
        // Only index 0 is flagged, so of three rows only the top one gets true.
        attr.isFirstItem(index == 0)
    }
}
