/*
 * Adds, inside a conditional branch, a UserExpendView configured by DescriptionExpendView for the
 * header's anchor description.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.directives.ConditionView

internal class DescriptionBlock(
    private val ctx: UserHeaderView
) : (ConditionView) -> Unit {
    override fun invoke(p1: ConditionView) {
        p1.UserExpendView(DescriptionExpendView(ctx))
    }
}
