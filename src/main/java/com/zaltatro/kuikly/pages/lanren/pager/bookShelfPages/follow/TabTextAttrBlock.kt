/*
 * Styles a tab label in a fixed font family at weight 400, with a size scaled from 18. Its line
 * height equals barHeight, so the text fills the bar vertically, and its color depends on whether
 * it is the current tab.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.base.scaledFontSize
import com.tencent.kuikly.core.views.TextAttr
import theme.ThemeColors

internal class TabTextAttrBlock(val barHeight: Float, val ctx: LRBookshelfFollowPage, val index: Int, val tabItem: String): (TextAttr) -> Unit {
    override fun invoke(attr: TextAttr) {
        attr.useDpFontSizeDim(true)
        attr.lineHeight(barHeight)
        attr.fontFamily("NotoSerifSC-SemiBold")
        // Only the label whose index equals curTabIndex gets the selected color, and every other
        // label gets the unselected color.
        if (ctx.curTabIndex == index) {
            
            attr.color(ThemeColors.selectedColor())
            
        } else {
            
            attr.color(ThemeColors.unselectedColor())
            
        }
        attr.alignSelfCenter()
        attr.fontSize(Float.scaledFontSize(18F))
        attr.fontWeight400()
        attr.text(tabItem)
    }
}
