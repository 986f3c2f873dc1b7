/*
 * Styles the small count text under a label row and fills it from the item's count and unit, using
 * the list view's formatNumber.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr
import colors.colorFromHex

internal class LabelListViewItemCountAttr(val item: LabelItem?, val ctx: LabelListView) :
    (TextAttr) -> Unit {
    override fun invoke(attr: TextAttr) {
        attr.marginTop(8f)
        attr.fontSize(12f)
        attr.fontWeight400()
        attr.color(Color.colorFromHex(""))

        item?.run {
            // For type 1 the shown count is one more than the stored count, so count 9 is
            // formatted as 10; a null item leaves the text unset.
            attr.text(if(type == 1) ctx.formatNumber(count + 1) + "" + unit + "" else ctx.formatNumber(count) + "" + unit + "")
        }
    }
}
