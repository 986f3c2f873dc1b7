/*
 * Styles the vif branch's text as the label name at 12pt, weight 400, in light grey.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr
import com.tencent.kuikly.core.views.TextView
import style.fromHex

internal class LabelListViewBody1_4_1_5_1_1_3_4_1(
    private val item: LabelItem?,
    private val ctx: LabelListView
) : Function1<TextView, Unit> {

    override fun invoke(view: TextView) {
        view.attr(object : Function1<TextAttr, Unit> {
            override fun invoke(attr: TextAttr) {

                // A null item shows an empty string instead of failing.
                attr.text(item?.name ?: "")

                attr.fontSize(12f)

                attr.fontWeight400()

                // Lighter than the #A8A8A8 used for the counts line.
                attr.color(Color.fromHex("#D9D9D9"))


            }
        }
        )
    }
}
