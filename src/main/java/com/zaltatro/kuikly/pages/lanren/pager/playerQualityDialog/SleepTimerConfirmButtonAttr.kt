/*
 * Styles the confirm button as a fixed 325 by 42 pill, centred horizontally 20 below the content
 * above it, in the theme's button colour, and hands title styling to its own object.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.views.compose.ButtonAttr
import sn.ThemeColors

/**
 * 确认按钮属性
 */
internal object SleepTimerConfirmButtonAttr : (ButtonAttr) -> Unit {
    override fun invoke(attr: ButtonAttr) {
        attr.height(42f.toFloat())
        attr.width(325f.toFloat())
        attr.alignSelfCenter()
        attr.marginTop(20f.toFloat())
        // A radius of 22 is more than half the 42 height (21), so both ends round off completely.
        attr.borderRadius(22f.toFloat())
        attr.backgroundColor(ThemeColors.buttonColor())
        attr.titleAttr(SleepTimerConfirmTitleAttr)
    }
}
