/*
 * Applies fixed tab-button layout to a ButtonAttr, keyed by the button's position in the tab row.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.views.compose.ButtonAttr

/**
 * Tab 按钮属性构造器。
 * 设置每个 Tab 按钮的间距、尺寸与居中对齐。索引 > 0 的按钮左侧留有间距。
 */
internal class LevelButtonAttrBuilder(
    private val index: Int
) : (ButtonAttr) -> Unit {
    override fun invoke(attr: ButtonAttr) {
        with(attr) {
            // With index 0 the row starts flush, so three tabs get margins of 0, 37 and 37.
            marginLeft(if (index == 0) 0.0f else 37.0f)
            height(44.0f)
            allCenter()
        }
    }
}
