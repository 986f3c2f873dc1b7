/*
 * Assembles the attention entry as one div: row layout and reporting attrs, a click that routes to
 * the follow page, then the count, unit and label texts.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text

/** 关注入口 */
internal class AttentionDiv(
    private val ctx: UserHeaderView,
    private val attentionFormat: Pair<String, String>,
    private val isSmallWidth: Boolean
) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(AttentionDivAttr)
        view.event(AttentionClickEvent(ctx))
        // Children are added in call order, so the row reads count, unit, then label, and
        // reordering these calls reorders the row.
        view.Text(AttentionCountText(ctx, attentionFormat))
        view.Text(AttentionUnitText(ctx, attentionFormat))
        view.Text(AttentionNameText(ctx, isSmallWidth))
    }
}
