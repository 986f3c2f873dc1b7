/*
 * Styles the item's play count as gray, regular-weight 12 text, 8 from its left neighbor.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem2
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr
import colorutils.ColorUtils2

/**
 * 作用：条目计数文本属性。
 */
class ItemCountTextAttr(private val ctx: LabelHomePage, private val item: LabelItem2) : (TextAttr) -> Unit {
    override fun invoke(attr: TextAttr) {
        // The raw play count is never shown directly; the page's callFormatNumber turns it into
        // the display text.
        attr.text(ctx.callFormatNumber(item.playCount()))
        attr.margin(left = 8f)
        attr.fontSize(12f)
        attr.fontWeight400()
        attr.color(ColorUtils2.parseColor(Color, "#A8A8A8"))
    }
}
