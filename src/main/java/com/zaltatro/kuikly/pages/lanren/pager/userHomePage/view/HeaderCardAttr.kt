/*
 * Styles the header card container with full page width from pagerData, top spacing and a card
 * background.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivAttr
import theme.ThemeColors

/**
 * 头部卡片属性
 * 基础布局：宽度全屏、顶部间距、圆角、背景色
 */
internal object HeaderCardAttr : Function1<DivAttr, Unit> {
    override fun invoke(attr: DivAttr) {
        attr.let {
            it.width(it.pagerData.pageViewWidth)
            it.marginTop(20f)
            it.paddingBottom(12f)
            // Only the top two corners are rounded; the bottom ones stay square.
            it.borderRadius(12f, 12f, 0f, 0f)
            it.backgroundColor(ThemeColors.cardBackground())
        }
    }
}
