/*
 * Fills a div with a static text label followed by an icon image. Only the image block takes the
 * AnchorRightsView, because it reads theme state and handles clicks.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text

internal class AnchorRightsViewBody1_4_4_2(private val ctx: AnchorRightsView) : Function1<DivView, Unit> {
    override fun invoke(it: DivView) {
        it.attr(AnchorRightsViewBody1_4_4_2_1)
        it.Text(AnchorRightsViewBody1_4_4_2_2)
        it.Image(AnchorRightsViewBody1_4_4_2_3(ctx))
    }
}
