/*
 * Styles a rounded, absolutely positioned 30-high bar whose width follows the page width.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr
import sn.resolveColor

internal class HighlightBarAttr(
    private val dialog: SleepSoundTimerDialog,
) : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        // Width is the page width minus 50, so a 375-wide page gives 325.
        attr.width(dialog.pagerData.pageViewWidth - 50f)
        attr.height(30f)
        attr.positionAbsolute()
        attr.left(-40f)
        attr.right(-100f)
        // Top 58 starts the bar where a 58-high top fade ends, and height 30 matches
        // ScrollPickerAttr.itemHeight.
        attr.top(58f)
        attr.backgroundColor(Color.resolveColor("", ""))
        attr.borderRadius(4f)
    }
}
