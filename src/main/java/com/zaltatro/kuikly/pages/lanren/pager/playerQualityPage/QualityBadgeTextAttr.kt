/*
 * Styles the badge label with a 9 font on a 13 line height, regular weight, the theme's badge
 * color and dp font sizing.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.tencent.kuikly.core.views.TextAttr
import sn.ThemeColors

internal object QualityBadgeTextAttr : ((TextAttr) -> Unit) {
    override fun invoke(badgeTextAttr: TextAttr) {
        // With the container's padding of 1 above and 1 below, the badge comes out 15 tall.
        badgeTextAttr.lineHeight(13f)
        badgeTextAttr.text("")
        badgeTextAttr.fontSize(9f)
        badgeTextAttr.fontWeight400()
        badgeTextAttr.color(ThemeColors.badgeTextColor())
        badgeTextAttr.useDpFontSizeDim(true)
    }
}
