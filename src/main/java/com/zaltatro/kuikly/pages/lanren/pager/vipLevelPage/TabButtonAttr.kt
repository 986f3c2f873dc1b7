/*
 * Places a tab button with a left margin that the page computes for its index, and centers its
 * content.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.views.compose.ButtonAttr

/**
 * 等级选项按钮属性配置
 */
internal class TabButtonAttr(private val page: VipLevelPage, private val index: Int) : (ButtonAttr) -> Unit {
    override fun invoke(it: ButtonAttr) {
        it.marginLeft(VipLevelPage.tabMarginLeft(page, index))
        it.allCenter()
    }
}
