/*
 * Box style for one label tag: a 30-high pill with 12 horizontal and 6 vertical padding, an 8 left
 * margin, a corner radius of 16, centred content, and a reporting element.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.common.setHorizontalPadding
import com.zaltatro.kuikly.pages.lanren.common.setVerticalPadding
import com.zaltatro.kuikly.pages.lanren.dtElement
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr
import theme.parseColor

internal class LabelTagAttr(private val label: FollowLabel) : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.height(30f)
        attr.setHorizontalPadding(12f)
        attr.setVerticalPadding(6f)
        attr.marginLeft(8f)
        attr.borderRadius(16f)
        attr.backgroundColor(Color.parseColor("", ""))
        attr.justifyContentCenter()
        attr.alignItemsCenter()
        // The element gets the name label_switch and carries the label's id and title, through
        // LabelDtElementBlock.
        attr.dtElement(LabelDtElementBlock(label))
    }
}
