/*
 * Styles a text as centered, 14-size, weight-500 text in the theme palette's subText color, and
 * sets its text to empty.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.tencent.kuikly.core.views.TextAttr
import sn.ThemeColors

/**
 * Used in CenterTextView.
 */
internal object CenterTextAttr : (TextAttr) -> Unit {
    override fun invoke(attr: TextAttr) {
        attr.textAlignCenter()
        attr.fontSize(14f)
        attr.fontWeight500()
        attr.color(ThemeColors.palette.subText)
        attr.text("")
    }
}
