/*
 * Styles an item's title as its name at font size 16 and weight 500, kept to one line and coloured
 * through dualColor.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import colors.dualColor
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem2
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr

internal class ItemNameAttr(private val item: LabelItem2) : (TextAttr) -> Unit {

    override fun invoke(it: TextAttr) {
        it.text(item.name)
        it.fontSize(16f)
        it.color(Color.dualColor("", ""))
        it.fontWeight500()
        it.lines(1)
    }
}
