/*
 * Applies UserHeaderViewPlayLabelAttr to a TextView and forwards the narrow-width flag, which
 * decides the label's top margin.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.TextView

/** 播放 */
internal class UserHeaderViewPlayLabelText(
    private val ctx: UserHeaderView, private val isSmallWidth: Boolean
) : (TextView) -> Unit {
    override fun invoke(text: TextView) {
        text.attr(UserHeaderViewPlayLabelAttr(ctx = ctx, isSmallWidth = isSmallWidth))
    }
}
