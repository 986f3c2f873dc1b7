/*
 * Configures the rule icon image by applying its attribute block and then its click event block,
 * both bound to the same view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.ImageView

internal class AnchorRightsViewBody1_4_4_2_3(private val ctx: AnchorRightsView) : Function1<ImageView, Unit> {
    override fun invoke(it: ImageView) {
        it.attr(AnchorRightsViewBody1_4_4_2_3_1(ctx))
        it.event(AnchorRightsViewBody1_4_4_2_3_2(ctx))
    }
}
