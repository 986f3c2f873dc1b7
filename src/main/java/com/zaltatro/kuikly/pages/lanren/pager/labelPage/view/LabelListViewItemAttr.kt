/*
 * Styles each label list row as a horizontal flex container, 70 high with 12 padding, on a fixed
 * background colour.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr
import colors.colorFrom

internal object LabelListViewItemAttr : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.flex(1f)
        attr.padding(12f)
        attr.height(70f)
        attr.flexDirectionRow()
        attr.backgroundColor(Color.colorFrom("", ""))
    }
}
