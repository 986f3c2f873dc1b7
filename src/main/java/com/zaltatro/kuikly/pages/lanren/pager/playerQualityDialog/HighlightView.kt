/*
 * Applies a HighlightAttr built from the given dialog to a div, which PickerContainer places over
 * the picker.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.views.DivView

internal class HighlightView(private val dialog: SleepSoundTimerDialog) : Function1<DivView, Unit> {
    override fun invoke(it: DivView) {
        it.attr(HighlightAttr(dialog))
    }
}
