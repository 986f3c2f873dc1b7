/*
 * Applies MedalSuffixTextAttr, passing isSmallWidth through so the suffix's top margin can follow
 * the header's narrow layout.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.TextView

internal class MedalSuffixText(
    private val ctx: UserHeaderView,
    isSmallWidth: Boolean
) : (TextView) -> Unit {
    private val isSmallWidth = isSmallWidth
    override fun invoke(p1: TextView) {
        p1.attr(MedalSuffixTextAttr(ctx, isSmallWidth))
    }
}
