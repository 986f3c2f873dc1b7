/*
 * Styles the fixed label text at 12 size and medium weight, colored from the current theme's
 * comment text color.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.TextAttr
import sn.ThemeColors

/**
 * 专属评论文字属性
 */
internal object RightsCommentTextAttr : (TextAttr) -> Unit {
    override fun invoke(textAttr: TextAttr) {
        with(textAttr) {
            fontWeight500()
            fontSize(12f)
            // The color is read when these attributes are applied, from whichever theme is current
            // at that moment.
            color(ThemeColors.current.commentText())
            text("专属评论背景")
        }
    }
}
