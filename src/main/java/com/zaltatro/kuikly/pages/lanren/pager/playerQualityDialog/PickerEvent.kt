/*
 * Registers a PickerDragEndHandler for the picker's drag-end event, so the dialog learns of a new
 * selection only once a drag finishes.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.KGScrollPickerEvent

internal class PickerEvent(private val dialog: SleepSoundTimerDialog) :
    Function1<KGScrollPickerEvent, Unit> {
    override fun invoke(it: KGScrollPickerEvent) {
        it.dragEndEvent(PickerDragEndHandler(dialog))
    }
}
