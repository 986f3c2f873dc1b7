/*
 * Styles the description line under a followed item's title as smaller, secondary-colored text.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.base.TextStyleHelper
import com.tencent.kuikly.core.views.TextAttr
import theme.ThemeColors

/** 动态副标题属性 */
internal class DynamicSubtitleAttr(
    private val ctx: LRBookshelfFollowPage,
    private val dynamic: BookshelfDynamic
) : (TextAttr) -> Unit {

    override fun invoke(attr: TextAttr) {
        with(attr) {
            lines(2)
            // The width is the device width minus 145, the same formula as the title, so a
            // 375-wide screen gives 230.
            width(ctx.pagerData.deviceWidth - 145f)
            text(dynamic.description ?: "")
            TextStyleHelper.applyFontSize(this, 13f)
            // A fixed line height of 17 is set only on Android; other platforms keep the default
            // for the 13-size font.
            if (ctx.pagerData.isAndroid) {
                lineHeight(17f)
            }
            color(ThemeColors.secondaryText)
            marginBottom(4f)
        }
    }
}
