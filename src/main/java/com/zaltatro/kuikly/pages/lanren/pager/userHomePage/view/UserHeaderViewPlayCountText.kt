/*
 * Applies UserHeaderViewPlayCountAttr to a TextView and passes on the header and the formatted
 * play pair unchanged.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.TextView

internal class UserHeaderViewPlayCountText(
    private val ctx: UserHeaderView, private val playFormat: Pair<String, String>
) : (TextView) -> Unit {
    override fun invoke(text: TextView) {
        text.attr(UserHeaderViewPlayCountAttr(ctx = ctx, playFormat = playFormat))
    }
}
