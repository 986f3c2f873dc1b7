/*
 * Builds the picker area in order: container attributes, then the scroll picker, then the top and
 * bottom fade overlays. The picker is fed the dialog's minute list and its current end-minute
 * value.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.KGScrollPicker
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.View

/**
 * 滚动选择容器
 */
internal class SleepTimerPickerContainer(
    private val dialog: SleepSoundTimerDialog
) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(SleepTimerPickerContainerAttr)
        
        view.KGScrollPicker(
            dialog.sleepTimerMinuteList.toTypedArray(),
            dialog.sleepTimerEndMinute,
            SleepTimerPickerView(dialog)
        )
        
        // The overlays are added after the picker, so they are later, absolutely positioned
        // siblings and layer over its edge rows.
        view.View(SleepTimerIndicatorTop)
        view.View(SleepTimerIndicatorBottom)
    }
}
