/*
 * Lays out the page's scrolling list as a vertical column at full page width, filling the
 * remaining space through flex 1 and hiding its scroll indicator.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.layout.FlexDirection
import com.tencent.kuikly.core.views.ListAttr

internal class PendingPaymentPageListAttrBlock(
    private val ctx: PendingPaymentPage,
) : (ListAttr) -> Unit {
    override fun invoke(it: ListAttr) {
        it.width(ctx.pageData.pageViewWidth)
        it.flex(1f)
        it.showScrollerIndicator(false)
        it.flexDirection(FlexDirection.COLUMN)
        it.paddingBottom(20f)
    }
}
