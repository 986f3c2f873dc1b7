/*
 * Builds the unit text of the attention count by applying AttentionUnitTextAttr with the header
 * and the formatted pair.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.TextView

internal class AttentionUnitText(
    private val ctx: UserHeaderView,
    private val attentionFormat: Pair<String, String>
) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        view.attr(AttentionUnitTextAttr(ctx, attentionFormat))
    }
}
