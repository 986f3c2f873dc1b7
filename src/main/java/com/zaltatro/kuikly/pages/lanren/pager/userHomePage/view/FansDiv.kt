/*
 * Assembles the fans entry in the same way as AttentionDiv: FansDivAttr layout, a FansClickEvent
 * click, then the count, unit and label texts, with the small-width flag passed only to the label.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text

internal class FansDiv(
    private val ctx: UserHeaderView,
    private val fansFormat: Pair<String, String>,
    private val isSmallWidth: Boolean
) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(FansDivAttr)
        view.event(FansClickEvent(ctx))
        view.Text(FansCountText(ctx, fansFormat))
        view.Text(FansUnitText(ctx, fansFormat))
        view.Text(FansNameText(ctx, isSmallWidth))
    }
}
