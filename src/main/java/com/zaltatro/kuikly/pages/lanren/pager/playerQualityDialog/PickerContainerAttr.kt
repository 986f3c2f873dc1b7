/*
 * Makes a 146-high column, pushed down by a 24 top margin, whose children are centered with
 * allCenter.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.views.DivAttr

internal object PickerContainerAttr : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.height(146f)
        attr.marginTop(24f)
        attr.flexDirectionColumn()
        attr.allCenter()
    }
}
