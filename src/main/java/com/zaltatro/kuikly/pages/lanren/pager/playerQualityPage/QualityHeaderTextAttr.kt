/*
 * Styles the header label with a 13 font on an 18 line height, regular weight, the theme's section
 * title color and dp font sizing.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.tencent.kuikly.core.views.TextAttr
import sn.ThemeColors

internal object QualityHeaderTextAttr : ((TextAttr) -> Unit) {
    override fun invoke(headerTextAttr: TextAttr) {
        headerTextAttr.lineHeight(18f)
        headerTextAttr.text("")
        headerTextAttr.fontSize(13f)
        headerTextAttr.fontWeight400()
        headerTextAttr.color(ThemeColors.sectionTitleColor())
        headerTextAttr.useDpFontSizeDim(true)
    }
}
