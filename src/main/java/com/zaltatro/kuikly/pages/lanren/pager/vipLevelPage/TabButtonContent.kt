/*
 * Builds one tab button: its layout comes from TabButtonAttr by index, and its single text child
 * shows the level name and handles taps.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.compose.ButtonView
import model.VipLevelDefinition

/**
 * 等级选项按钮内容配置
 */
internal class TabButtonContent(
    private val page: VipLevelPage,
    private val index: Int,
    private val tabItem: VipLevelDefinition,
) : (ButtonView) -> Unit {
    override fun invoke(it: ButtonView) {
        it.attr(TabButtonAttr(page, index))
        // 选项名称
        it.Text(TabTextContent(page, tabItem, index))
    }
}
