/*
 * Lays out a div as a flexible row whose children spread to both ends and center vertically.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.views.DivAttr

internal object HeaderRowAttr : (DivAttr) -> Unit {
    override fun invoke(p1: DivAttr) {
        p1.flex(1f)
        p1.flexDirectionRow()
        p1.justifyContentSpaceBetween()
        p1.alignItemsCenter()
    }
}
