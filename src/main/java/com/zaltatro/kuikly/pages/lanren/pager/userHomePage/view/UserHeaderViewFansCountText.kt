/*
 * Applies UserHeaderViewFansCountAttr to a TextView and passes on the header and the formatted
 * fans pair unchanged.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.TextView

internal class UserHeaderViewFansCountText(
    private val ctx: UserHeaderView, private val fansFormat: Pair<String, String>
) : (TextView) -> Unit {
    override fun invoke(text: TextView) {
        text.attr(UserHeaderViewFansCountAttr(ctx = ctx, fansFormat = fansFormat))
    }
}
