/*
 * Applies the status label's attributes; all styling and text choice happen in the view-bound
 * attribute block.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.TextView

internal class AnchorRightsViewBody1_4_4_3_2(private val ctx: AnchorRightsView) : Function1<TextView, Unit> {
    override fun invoke(it: TextView) {
        it.attr(AnchorRightsViewBody1_4_4_3_2_1(ctx))
    }
}
