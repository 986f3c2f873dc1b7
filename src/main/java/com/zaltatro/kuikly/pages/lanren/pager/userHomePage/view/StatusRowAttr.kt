/*
 * Lays the status row's children out in a row centered on both axes, with a 4-unit top margin.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivAttr

object StatusRowAttr : Function1<DivAttr, Unit> {
    override fun invoke(attr: DivAttr) {
        attr.flexDirectionRow()
        attr.allCenter()
        attr.marginTop(4.0f)
    }
}
