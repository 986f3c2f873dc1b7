/*
 * Builds one VipLevelPrivilegeItem for each comparison row in the vforIndex loop, handing the row
 * and its index to PrivilegeItemView, whose attr uses the index for spacing.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.tencent.kuikly.core.directives.LoopDirectivesView
import vo.ComparisonRow

/**
 * 特权项循环构建器
 */
class PrivilegeItemLoop(
    private val ctx: VipLevelPrivilegeView
) : ((LoopDirectivesView<ComparisonRow>, ComparisonRow, Int, Int) -> Unit) {
    override fun invoke(view: LoopDirectivesView<ComparisonRow>, item: ComparisonRow, index: Int, count: Int) {
        view.VipLevelPrivilegeItem(PrivilegeItemView(index, ctx, item))
    }
}
