/*
 * Styles a DivView as a thin divider strip that is 0.5 high and filled with the theme's divider
 * color.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.tencent.kuikly.core.views.DivAttr
import theme.ThemeColors

/**
 *   分隔线属性：定义分隔线样式
 *
 *   功能：
 *   • 设置高度0.5
 *   • 使用分隔线颜色
 * */
internal object DividerAttr : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.height(0.5f)
        attr.backgroundColor(ThemeColors.dividerColor())
    }
}
