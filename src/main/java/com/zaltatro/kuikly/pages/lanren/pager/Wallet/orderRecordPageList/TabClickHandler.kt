/*
 * On click, makes CONSUMPTION the page's current tab and loads its records if none are held yet.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.zaltatro.kuikly.pages.lanren.pager.Wallet.data.OrderRecordType
import com.tencent.kuikly.core.base.event.ClickParams

internal class TabClickHandler(
    private val page: OrderRecordPage
) : (ClickParams) -> Unit {
    override fun invoke(params: ClickParams) {
        // Clicking the tab that is already selected does nothing.
        if (page.currentType != OrderRecordType.CONSUMPTION) {
            page.currentType = OrderRecordType.CONSUMPTION
            // Reload only when the view model has no consumption records, so earlier results are
            // kept.
            if (page.viewModel.getRecordList(OrderRecordType.CONSUMPTION).isEmpty()) {
                page.loadOrderList(refresh = true)
            }
        }
    }
}
