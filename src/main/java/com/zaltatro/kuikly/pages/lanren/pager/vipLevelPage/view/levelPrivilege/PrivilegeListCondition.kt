/*
 * Fills a condition block with one View configured by PrivilegeListView, which holds the
 * comparison grid.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

/**
 * 特权列表容器条件渲染器
 */
class PrivilegeListCondition(
    private val ctx: VipLevelPrivilegeView
) : ((ConditionView) -> Unit) {
    override fun invoke(ele: ConditionView) {
        ele.View(PrivilegeListView(ctx))
    }
}
