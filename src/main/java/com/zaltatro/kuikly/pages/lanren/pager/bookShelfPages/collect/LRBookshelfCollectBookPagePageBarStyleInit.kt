/*
 * Returns a new PageTabBarStyle on every call, with fixed sizes and spacing and colors taken from
 * the theme, so callers never share one mutable instance.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.zaltatro.kuikly.pages.lanren.component.pageBar.PageTabBarStyle
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.EdgeInsets
import theme.ThemeColors
import theme.themeColor

/**
 * Builds the style of the page tab bar.
 */
internal object LRBookshelfCollectBookPagePageBarStyleInit : () -> PageTabBarStyle {
    override fun invoke(): PageTabBarStyle {
        val style = PageTabBarStyle()
        // Height 25 with a cornerRadius of 12.5 makes the radius half the height, so each tab's
        // ends are fully rounded.
        style.height = 25f
        style.selectedTextColor = Color.themeColor("", "")
        style.textColor = Color.themeColor("", "")
        style.selectedIndicatorColor = ThemeColors.getSelectedColor()
        style.indicatorColor = ThemeColors.getNormalColor()
        style.fontSize = 12f
        style.selectedFontSize = 12f
        style.itemSpacing = 10f
        // The selected weight of 400 differs from the unselected weight of 500, while both font
        // sizes are 12, so selecting a tab changes weight and color but not size.
        style.selectedFontWeight = 400
        style.indicatorRadius = 10f
        style.fontWeight = 500
        style.indicatorBottomMargin = 10f
        style.showIndicator = true
        style.padding = EdgeInsets(0f, 0f, 0f, 0f)
        style.itemPadding = EdgeInsets(top = 0f, right = 10f, bottom = 0f, left = 10f)
        style.cornerRadius = 12.5f
        return style
    }
}
