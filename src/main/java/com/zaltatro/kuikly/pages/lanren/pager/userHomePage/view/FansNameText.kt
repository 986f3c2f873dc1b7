/*
 * Builds the fans label text, passing the header and the small-width flag to FansNameTextAttr for
 * styling.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.TextView

internal class FansNameText(
    private val ctx: UserHeaderView,
    private val isSmallWidth: Boolean
) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        view.attr(FansNameTextAttr(ctx, isSmallWidth))
    }
}
