/*
 * Renders a card's title text by applying NameTextAttr built from the same card and view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.tencent.kuikly.core.views.TextView
import vo.PrivilegeCardModule

/**
 * 特权卡片的名称文本渲染
 */
class NameText(
    private val item: PrivilegeCardModule,
    private val ctx: VipLevelPrivilegeView
) : Function1<TextView, Unit> {
    override operator fun invoke(text: TextView) {
        text.attr(NameTextAttr(item, ctx))
    }
}
