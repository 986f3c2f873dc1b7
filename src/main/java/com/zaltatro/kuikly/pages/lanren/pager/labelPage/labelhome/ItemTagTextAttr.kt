/*
 * Styles an item's tag as its tagText at font size 12 and weight 400, kept to one line, capped at
 * 150 wide, with 8 of left margin.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import colors.plainColor
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem2
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr

internal class ItemTagTextAttr(private val item: LabelItem2) : (TextAttr) -> Unit {

    override fun invoke(it: TextAttr) {
        it.text(item.tagText)
        it.margin(left = 8f)
        it.lines(1)
        it.fontSize(12f)
        it.maxWidth(150f)
        it.fontWeight400()
        it.color(Color.plainColor(""))
    }
}
