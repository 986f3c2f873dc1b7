/*
 * Lays a box out as a horizontal row as wide as the page view, with a top margin of 8 and centered
 * children.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.views.DivAttr

internal class RowAttr(private val page: PendingPaymentPage) : (DivAttr) -> Unit {
    override fun invoke(p: DivAttr) {
        p.width(page.pageData.pageViewWidth)
        p.flexDirectionRow()
        p.marginTop(8f)
        p.allCenter()
    }
}
