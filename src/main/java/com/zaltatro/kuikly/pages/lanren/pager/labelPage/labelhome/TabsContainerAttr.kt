/*
 * Styles the tabs wrapper as a flexible row, 52 units high, with its content centered both ways.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.views.DivAttr

internal object TabsContainerAttr : (DivAttr) -> Unit {
    override fun invoke(p1: DivAttr) {
        p1.flex(1f)
        p1.height(52f)
        p1.flexDirectionRow()
        p1.allCenter()
    }
}
