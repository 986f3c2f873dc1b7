/*
 * Styles the page's root container with a fixed light background, bottom padding from
 * safeBottomPadding of the page data, and the dtPage setup held in PendingPaymentPageDtPageBlock.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import colors.hexColor
import com.zaltatro.kuikly.pages.lanren.dtPage
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ContainerAttr
import pagedata.safeBottomPadding

internal class PendingPaymentPageContainerAttrBlock(
    private val ctx: PendingPaymentPage,
) : (ContainerAttr) -> Unit {
    override fun invoke(it: ContainerAttr) {
        it.backgroundColor(Color.hexColor("#F9F8F7"))
        it.paddingBottom(safeBottomPadding(ctx.pageData))
        it.dtPage(PendingPaymentPageDtPageBlock)
    }
}
