/*
 * Returns the view attr's observable items list, which PrivilegeListView's vforIndex loops over to
 * build one item per row.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.tencent.kuikly.core.reactive.collection.ObservableList
import vo.ComparisonRow

/**
 * 对比项数据获取器
 */
class ComparisonRowsGetter(
    private val ctx: VipLevelPrivilegeView
) : (() -> ObservableList<ComparisonRow>) {
    override fun invoke(): ObservableList<ComparisonRow> {
        return ctx.attr.items
    }
}
