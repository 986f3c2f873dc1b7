/*
 * Registers the handler that runs when the rule icon is tapped; the handler needs the view
 * context.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.ImageEvent

internal class AnchorRightsViewBody1_4_4_2_3_2(private val ctx: AnchorRightsView) : Function1<ImageEvent, Unit> {
    override fun invoke(it: ImageEvent) {
        it.click(AnchorRightsViewBody1_4_4_2_3_2_1(ctx))
    }
}
