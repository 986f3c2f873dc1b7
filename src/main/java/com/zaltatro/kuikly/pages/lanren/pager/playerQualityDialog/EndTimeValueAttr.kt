/*
 * Styles the smaller value line under the end-time title, filling its text from the dialog's
 * stored end time.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr
import theme.ColorUtils

internal class EndTimeValueAttr(private val dialog: SleepSoundTimerDialog) :
    Function1<TextAttr, Unit> {
    override fun invoke(it: TextAttr) {
        // The shown time comes from the dialog each time this block runs, not from a copy held
        // here.
        it.text(dialog.readEndTime())
        it.fontSize(12f)
        it.lineHeight(17f)
        it.marginTop(2f)
        it.color(ColorUtils.colorOf(Color, "", ""))
        it.useDpFontSizeDim(true)
    }
}
