/*
 * Reports whether CONSUMPTION is the page's current tab, returning that Boolean as Any? to fit
 * this function type.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.zaltatro.kuikly.pages.lanren.pager.Wallet.data.OrderRecordType

internal class TabSelectedCheck(
    private val page: OrderRecordPage
) : () -> Any? {
    override fun invoke(): Any? {
        return page.currentType == OrderRecordType.CONSUMPTION
    }
}
