/*
 * Builds the count text of the attention row by applying AttentionCountTextAttr, passing on the
 * header and the formatted pair.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.TextView

internal class AttentionCountText(
    private val ctx: UserHeaderView,
    private val attentionFormat: Pair<String, String>
) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        view.attr(AttentionCountTextAttr(ctx, attentionFormat))
    }
}
