/*
 * Supplies the else-if branch of a condition directive: one View, whose content
 * UserHeaderViewElseIfBranchBody builds from the same header.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

internal class UserHeaderViewElseIfBranch(private val ctx: UserHeaderView) :
    (ConditionView) -> Unit {
    override fun invoke(velseif: ConditionView) {
        velseif.View(UserHeaderViewElseIfBranchBody(ctx = ctx))
    }
}
