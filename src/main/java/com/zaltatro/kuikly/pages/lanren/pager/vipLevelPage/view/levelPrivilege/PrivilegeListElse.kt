/*
 * Fallback branch for the body's conditional: when the vif condition fails, it creates a List
 * populated by PrivilegeListBuilder.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.List

internal class PrivilegeListElse(
    private val ctx: VipLevelPrivilegeView
) : (ConditionView) -> Unit {
    override fun invoke(condition: ConditionView) {
        condition.List(PrivilegeListBuilder(ctx))
    }
}
