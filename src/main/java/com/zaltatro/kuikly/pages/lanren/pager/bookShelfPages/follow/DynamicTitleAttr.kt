/*
 * Styles a followed item's name as a single line of 17-size, primary-colored text with a 4-unit
 * bottom margin.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.base.TextStyleHelper
import com.tencent.kuikly.core.views.TextAttr
import theme.ThemeColors

/** 动态标题属性 */
internal class DynamicTitleAttr(
    private val ctx: LRBookshelfFollowPage,
    private val dynamic: BookshelfDynamic
) : (TextAttr) -> Unit {

    override fun invoke(attr: TextAttr) {
        with(attr) {
            lines(1)
            // Device width minus 145, matching the subtitle, so a 390-wide screen yields 245.
            width(ctx.pagerData.deviceWidth - 145f)
            text(dynamic.name ?: "")
            TextStyleHelper.applyFontSize(this, 17f)
            color(ThemeColors.primaryText)
            marginBottom(4f)
        }
    }
}
