/*
 * Gives a divider a 0.5f height and a background color from ThemeColors.dividerColor(), read each
 * time this attr block runs.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags

import com.tencent.kuikly.core.views.DivAttr

import theme.ThemeColors

/**
 * 分割线属性。
 */
object DividerAttr : (DivAttr) -> Unit {
    override fun invoke(it: DivAttr) {
        it.height(0.5f)
        it.backgroundColor(ThemeColors.dividerColor())
    }
}
