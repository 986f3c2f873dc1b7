/*
 * Applies PrivilegeItemAttr to each new item view, passing on the index, view and row so that attr
 * can size and color it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import vo.ComparisonRow

/**
 * 特权项视图函数
 */
class PrivilegeItemView(
    private val index: Int,
    private val ctx: VipLevelPrivilegeView,
    private val item: ComparisonRow
) : ((VipLevelPrivilegeItemView) -> Unit) {
    override fun invoke(view: VipLevelPrivilegeItemView) {
        view.attr(PrivilegeItemAttr(index, ctx, item))
    }
}
