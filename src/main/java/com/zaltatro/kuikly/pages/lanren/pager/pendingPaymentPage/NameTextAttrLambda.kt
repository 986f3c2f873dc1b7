/*
 * Renders the item's name as 15-size black medium-weight text, at most 160 wide.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.data.resource.RecommendEntity
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr
import colors.parseColor

/**
 * Captures only [item].
 */
internal class NameTextAttrLambda(private val item: RecommendEntity) : (TextAttr) -> Unit {
    override fun invoke(attr: TextAttr) {
        attr.text(item.name ?: "")
        attr.maxWidth(160f)
        attr.fontSize(15f)
        attr.color(Color.parseColor("#000000"))
        attr.fontWeight500()
        // With one line and tail overflow, names wider than 160 are cut at the end instead of
        // wrapping.
        attr.lines(1)
        attr.textOverFlowTail()
    }
}
