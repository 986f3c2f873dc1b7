/*
 * A stateless row layout with its children centered on both axes and a 4-point top margin, shared
 * as a single object.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivAttr

internal object AnchorRightsViewBody1_4_4_3_1 : Function1<DivAttr, Unit> {
    override fun invoke(it: DivAttr) {
        it.flexDirectionRow()
        it.allCenter()
        it.marginTop(4f)
    }
}
