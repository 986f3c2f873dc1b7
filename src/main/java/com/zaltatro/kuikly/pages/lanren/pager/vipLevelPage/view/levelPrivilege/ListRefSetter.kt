/*
 * Stores the list view reference it receives in the view's listRef field, where the view can read
 * it later.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.views.ListView

/**
 * 列表视图引用设置器
 */
class ListRefSetter(
    private val ctx: VipLevelPrivilegeView
) : ((ViewRef<ListView<*, *>>) -> Unit) {
    override fun invoke(it: ViewRef<ListView<*, *>>) {
        ctx.listRef = it
    }
}
