/*
 * Builds the attention label text, passing the header and the small-width flag to
 * AttentionNameTextAttr for styling.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.TextView

internal class AttentionNameText(
    private val ctx: UserHeaderView,
    private val isSmallWidth: Boolean
) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        view.attr(AttentionNameTextAttr(ctx, isSmallWidth))
    }
}
