/*
 * Styles a centred line showing the dialog's sum time in a regular-weight font of size 14.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr
import theme.ColorUtils

internal class TimerSumTextAttr(
    private val dialog: SleepSoundTimerDialog,
) : Function1<TextAttr, Unit> {
    override fun invoke(it: TextAttr) {
        // The value from readSumTime is turned into text through string interpolation, so any type
        // it returns is shown using its toString form.
        it.text("${dialog.readSumTime()}")
        it.fontSize(14f)
        it.fontWeight400()
        it.color(ColorUtils.colorOf(Color, "", ""))
        it.useDpFontSizeDim(true)
        it.alignSelfCenter()
        it.marginTop(4f)
    }
}
