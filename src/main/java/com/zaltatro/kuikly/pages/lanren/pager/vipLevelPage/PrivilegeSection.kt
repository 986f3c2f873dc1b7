/*
 * Builds the privilege area inside a div styled by PrivilegeSectionAttr. It adds three children in
 * this order: a privilege title button from PrivilegeButton, the privilege list from
 * PrivilegeList, and finally the buy button.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.List
import com.tencent.kuikly.core.views.compose.Button

/**
 * 特权区域
 */
internal class PrivilegeSection(private val page: VipLevelPage) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        // 应用 PrivilegeSection 样式
        view.attr(PrivilegeSectionAttr)

        // 特权标题按钮
        view.Button(PrivilegeButton(page))

        // 特权列表
        view.List(PrivilegeList(page))

        // 购买按钮
        view.Button(BuyButton(page))
    }
}
