/*
 * Styles an item's second text line at font size 13 and weight 400, kept to one line and coloured
 * through plainColor.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import colors.plainColor
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem2
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr

internal class ItemSubNameAttr(private val item: LabelItem2) : (TextAttr) -> Unit {

    override fun invoke(it: TextAttr) {
        // Falls back to the other name when the sub name is empty
        val label = if (item.subName.isNotEmpty()) item.subName else item.fallbackName
        // For example, an empty subName with fallbackName "Guide" shows "Guide", while any
        // non-empty subName, even a single space, is shown as is.
        it.text(label)
        it.fontSize(13f)
        it.lines(1)
        it.fontWeight400()
        it.color(Color.plainColor(""))
    }
}
