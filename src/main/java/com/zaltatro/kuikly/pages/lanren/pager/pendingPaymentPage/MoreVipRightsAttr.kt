/*
 * Applies container styling for a DivAttr block: full page width, children stacked in a column,
 * and 35 of top padding.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import colorutils.fromHex
import com.zaltatro.kuikly.pages.lanren.view.status.PageState
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr

internal class MoreVipRightsAttr(private val page: PendingPaymentPage) : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.width(page.pageData.pageViewWidth)
        attr.flexDirectionColumn()
        attr.paddingTop(35f)
        // In any other page state no background colour is set here.
        if (PendingPaymentPage.pageState(page) == PageState.SUCCESS.value) {
            attr.backgroundColor(Color.fromHex("#ffffff"))
        }
    }
}
