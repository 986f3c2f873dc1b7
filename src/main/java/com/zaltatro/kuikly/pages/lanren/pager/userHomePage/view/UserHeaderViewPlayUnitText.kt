/*
 * Applies UserHeaderViewPlayUnitAttr to a TextView and passes on the same formatted play pair that
 * the count text receives.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.TextView

internal class UserHeaderViewPlayUnitText(
    private val ctx: UserHeaderView, private val playFormat: Pair<String, String>
) : (TextView) -> Unit {
    override fun invoke(text: TextView) {
        text.attr(UserHeaderViewPlayUnitAttr(ctx = ctx, playFormat = playFormat))
    }
}
