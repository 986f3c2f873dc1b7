/*
 * Fills a condition branch with three texts in this order: the formatted play count, its unit,
 * then the 播放 label. playCount is formatted once, and that single pair feeds both the count text
 * and the unit text, so the two always come from the same CountFormatter result.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.utils.CountFormatter
import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.Text

/** userHomePage 组件：UserHeaderViewPlayCountBlock */
internal class UserHeaderViewPlayCountBlock(
    private val playCount: Long, private val ctx: UserHeaderView, private val isSmallWidth: Boolean
) : (ConditionView) -> Unit {
    override fun invoke(vif: ConditionView) {
        val playFormat = CountFormatter.format(playCount)
        vif.Text(UserHeaderViewPlayCountText(ctx = ctx, playFormat = playFormat))
        vif.Text(UserHeaderViewPlayUnitText(ctx = ctx, playFormat = playFormat))
        vif.Text(UserHeaderViewPlayLabelText(ctx = ctx, isSmallWidth = isSmallWidth))
    }
}
