/*
 * Reports, when invoked, whether the order list for the page's current record type is empty while
 * the view model's page state is IS_NO_DATA, the case for showing the empty-data view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.zaltatro.kuikly.pages.lanren.base.PageStateType
import com.zaltatro.kuikly.pages.lanren.pager.Wallet.data.OrderRecordType

/**
 * 条件函数：检查是否空数据
 */
internal class IsEmptyNoDataCondition(private val page: OrderRecordPage) : () -> Boolean {
    override fun invoke(): Boolean {
        // CONSUMPTION reads consumptionOrderList, and every other record type falls back to
        // otherOrderList.
        val orderList = if (page.accessCurrentType() == OrderRecordType.CONSUMPTION) {
            page.accessViewModel().consumptionOrderList
        } else {
            page.accessViewModel().otherOrderList
        }
        return orderList.isEmpty() && page.accessViewModel().pageState == PageStateType.IS_NO_DATA
    }
}
