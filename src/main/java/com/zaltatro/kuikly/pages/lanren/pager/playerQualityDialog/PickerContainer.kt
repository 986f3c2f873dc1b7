/*
 * Builds the timer picker box: a scroll picker over the dialog's hour list, starting at the
 * dialog's stored end-hour index, followed by the highlight band and both gradient shadows.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.KGScrollPicker
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.View

internal class PickerContainer(private val dialog: SleepSoundTimerDialog) : Function1<DivView, Unit> {
    override fun invoke(it: DivView) {
        it.attr(TimerPickerSizeAttr)

        val list = dialog.readHourList().toTypedArray()
        it.KGScrollPicker(
            list,
            start = dialog.readEndHour(),
            pickerFun = PickerView(dialog)
        )

        // These absolute overlays are added after the picker so they sit above it.
        it.View(HighlightView(dialog))

        it.View(TopShadowView)
        it.View(BottomShadowView)
    }
}
