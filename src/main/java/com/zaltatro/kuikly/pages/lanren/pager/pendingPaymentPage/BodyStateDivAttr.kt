/*
 * Lays out a page-width column that fills the remaining space through flex 1 and centers its
 * children on both axes.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.views.DivAttr

internal class BodyStateDivAttr(private val page: PendingPaymentPage) : Function1<DivAttr, Unit> {
    override fun invoke(attr: DivAttr) {
        attr.width(page.pageData.pageViewWidth)
        attr.flex(1f)
        attr.flexDirectionColumn()
        attr.allCenter()
    }
}
