/*
 * Sets up the scroll picker with row styling from PickerAttr and drag-end handling from
 * PickerEvent, both sharing the dialog passed in.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.KGScrollPickerView

internal class PickerView(private val dialog: SleepSoundTimerDialog) : Function1<KGScrollPickerView, Unit> {
    override fun invoke(it: KGScrollPickerView) {
        it.attr(PickerAttr)
        it.event(PickerEvent(dialog))
    }
}
