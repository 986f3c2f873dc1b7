/*
 * Styles the start-time cell, the left twin of the end-time cell, with a border whose width
 * depends on whether START_TIME is selected.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.base.Border
import com.tencent.kuikly.core.base.BorderStyle
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr
import theme.ColorUtils
import theme.ThemeColors

internal class StartTimeCellAttr(private val dialog: SleepSoundTimerDialog) :
    Function1<DivAttr, Unit> {
    override fun invoke(it: DivAttr) {
        // Same width formula as the end-time cell, so both cells stay equal; on a 375 page each is
        // 157.
        it.size((dialog.pagerData.pageViewWidth - 50f - 11f) / 2f, 61f)
        // The margins mirror the end-time cell's (25 outside, 5.5 toward the centre), giving an 11
        // gap between the two cells.
        it.margin(top = 32f, left = 25f, right = 5.5f)
        it.borderRadius(4f)
        // The selected cell gets a 1-wide border; the other gets 0.
        if (dialog.readCurSelectIndex() == SleepSoundTimerDialog.SelectType.START_TIME) {
            it.backgroundColor(ColorUtils.colorOf(Color, "", ""))
            it.border(Border(1f, BorderStyle.SOLID, ThemeColors.instance.borderColor()))
        } else {
            it.backgroundColor(ColorUtils.colorOf(Color, "", ""))
            it.border(Border(0f, BorderStyle.SOLID, ThemeColors.instance.borderColor()))
        }
        // The column direction stacks the title line above the value line.
        it.flexDirectionColumn()
        it.alignItemsCenter()
    }
}
