/*
 * Lays out the top area as a column as wide as the page, with its children centered and a 24-point
 * top margin.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.views.DivAttr

class PendingPaymentTopAttr(private val page: PendingPaymentPage) : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.width(page.pageData.pageViewWidth)
        attr.flexDirectionColumn()
        attr.allCenter()
        attr.marginTop(24f)

    }
}
