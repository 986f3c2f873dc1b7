/*
 * Styles the list container as a flexible card with theme background, 10-unit rounded corners, and
 * 12-unit margins on left, right and bottom.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.views.DivAttr
import sn.ThemeColors

internal object ListContainerAttr : (DivAttr) -> Unit {
    override fun invoke(p1: DivAttr) {
        p1.flex(1f)
        p1.margin(left = 12f, bottom = 12f, right = 12f)
        p1.backgroundColor(ThemeColors.cardBackgroundColor())
        p1.borderRadius(10f)
    }
}
