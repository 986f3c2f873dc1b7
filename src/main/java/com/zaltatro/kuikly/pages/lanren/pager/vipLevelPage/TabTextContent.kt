/*
 * Configures a tab's text: TabTextAttr sets the label and styling from the item, and
 * TabClickBinding makes a tap on the text select the tab by index.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.views.TextView
import model.VipLevelDefinition

/**
 * 等级选项文本内容配置
 */
internal class TabTextContent(
    private val page: VipLevelPage,
    private val tabItem: VipLevelDefinition,
    private val index: Int,
) : (TextView) -> Unit {
    override fun invoke(it: TextView) {
        it.attr(TabTextAttr(page, tabItem))
        it.event(TabClickBinding(page, index))
    }
}
