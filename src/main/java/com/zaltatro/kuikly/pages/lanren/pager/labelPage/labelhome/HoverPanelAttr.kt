/*
 * Styles the hover panel as absolute at top 59 with left and right 0, padded, at bringIndex 3,
 * with insets and corners chosen by readModifyView.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.HoverAttr
import sn.themeColor

internal class HoverPanelAttr(private val page: LabelHomePage) : (HoverAttr) -> Unit {
    override fun invoke(attr: HoverAttr) {
        attr.flex(1f)
        attr.backgroundColor(Color.themeColor("", ""))
        attr.padding(12f, 15f, 12f, 15f)
        attr.absolutePosition(top = 59f, left = 0f, right = 0f)
        // False gives 12 side margins and a top corner radius of 10, while true gives no margins
        // and square corners.
        if (!page.readModifyView()) {
            attr.margin(left = 12f, right = 12f)
            attr.borderRadius(10f, 10f, 0f, 0f)
        } else {
            attr.margin(left = 0f, right = 0f)
            attr.borderRadius(0f)
        }
        attr.bringIndex(3)
    }
}
