/*
 * Builds one tab button by passing its attr, event and text to separate builder objects. The index
 * goes to layout and click handling, while item and page go to the label.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.compose.ButtonView

/**
 * Tab 按钮项 Build：持有 Button 视图，委托 attrBuilder、eventBuilder 配置，并添加文字。
 */
internal class LevelButtonBuilder(
    private val index: Int,
    private val page: VipLevelPage,
    private val item: String
) : (ButtonView) -> Unit {
    override fun invoke(button: ButtonView) {
        with(button) {
            attr(LevelButtonAttrBuilder(index))
            event(LevelButtonEventBuilder(page, index))
            // The label is added as a child after attr and event are registered, and its color
            // depends on page.isLightTheme.
            Text(LevelButtonTextBuilder(item, page))
        }
    }
}
