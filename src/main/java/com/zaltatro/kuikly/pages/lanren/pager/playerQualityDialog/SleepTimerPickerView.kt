/*
 * Configures the scroll picker by applying the shared styling object and then attaching event
 * wiring bound to the same dialog.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.KGScrollPickerView

/**
 * 定时器滚轮
 */
internal class SleepTimerPickerView(
    private val dialog: SleepSoundTimerDialog
) : (KGScrollPickerView) -> Unit {
    override fun invoke(picker: KGScrollPickerView) {
        picker.attr(SleepTimerPickerAttr)
        picker.event(SleepTimerPickerEvent(dialog))
    }
}
