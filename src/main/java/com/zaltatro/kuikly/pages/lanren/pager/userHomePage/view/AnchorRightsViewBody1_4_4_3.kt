/*
 * Builds a centered row with a status label whose text depends on view state, followed by a fixed
 * arrow image that needs no view context.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text

internal class AnchorRightsViewBody1_4_4_3(private val ctx: AnchorRightsView) : Function1<DivView, Unit> {
    override fun invoke(it: DivView) {
        it.attr(AnchorRightsViewBody1_4_4_3_1)
        it.Text(AnchorRightsViewBody1_4_4_3_2(ctx))
        it.Image(AnchorRightsViewBody1_4_4_3_3)
    }
}
