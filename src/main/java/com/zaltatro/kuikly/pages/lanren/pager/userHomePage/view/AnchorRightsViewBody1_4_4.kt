/*
 * Lays out a container with static attributes and two child rows, each holding a text label and an
 * image, added in this order.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.View

internal class AnchorRightsViewBody1_4_4(private val ctx: AnchorRightsView) : Function1<DivView, Unit> {
    override fun invoke(it: DivView) {
        it.attr(AnchorRightsViewBody1_4_4_1)
        it.View(AnchorRightsViewBody1_4_4_2(ctx))
        it.View(AnchorRightsViewBody1_4_4_3(ctx))
    }
}
