/*
 * Builds the page's main content div. It styles the div with VipLevelContentAttr, then adds the
 * header from VipLevelHeader followed by the privilege section from PrivilegeSection.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.View

/**
 * 主内容视图
 */
internal class VipLevelContent(private val page: VipLevelPage) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        // 应用 VipLevelContent 样式
        view.attr(VipLevelContentAttr(page))

        // 头部区域
        view.View(VipLevelHeader(page))

        // 特权区域
        view.View(PrivilegeSection(page))
    }
}
