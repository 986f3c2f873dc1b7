/*
 * Sets up the grid container by applying PrivilegeListAttr first, then looping over
 * ComparisonRowsGetter's rows with PrivilegeItemLoop to add one item per row.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.views.DivView

/**
 * 特权列表视图函数
 */
class PrivilegeListView(
    private val ctx: VipLevelPrivilegeView
) : ((DivView) -> Unit) {
    override fun invoke(view: DivView) {
        view.attr(PrivilegeListAttr(ctx = ctx))
        view.vforIndex(ComparisonRowsGetter(ctx), PrivilegeItemLoop(ctx))
    }
}
