/*
 * Click handler that sets the dialog's current selection to END_TIME through writeCurSelectIndex
 * and ignores the click parameters.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.base.event.ClickParams

internal class EndTimeClickAction(
    private val dialog: SleepSoundTimerDialog,
) : (ClickParams) -> Unit {
    override fun invoke(params: ClickParams) {
        dialog.writeCurSelectIndex(SleepSoundTimerDialog.SelectType.END_TIME)
    }
}
