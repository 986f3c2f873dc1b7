/*
 * Renders the tag name as one line of 10-size regular text, at most 70 wide and tail-truncated.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr
import colors.parseColor

/**
 * Captures only [name].
 */
internal class TagTextAttrLambda(private val name: String?) : (TextAttr) -> Unit {
    override fun invoke(attr: TextAttr) {
        // A null name gives a non-null text; TagBadgeAttrLambda, given the same name by TagLambda,
        // hides the badge then.
        attr.text(name ?: "")
        attr.marginLeft(4f)
        attr.fontSize(10f)
        attr.maxWidth(70f)
        attr.color(Color.parseColor("#80000000"))
        attr.fontWeight400()
        attr.lines(1)
        attr.textOverFlowTail()
    }
}
