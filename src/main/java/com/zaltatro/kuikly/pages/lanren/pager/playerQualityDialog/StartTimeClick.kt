/*
 * Handles a tap on the start-time cell.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.base.event.ClickParams

internal class StartTimeClick(private val dialog: SleepSoundTimerDialog) :
    Function1<ClickParams, Unit> {
    override fun invoke(it: ClickParams) {
        // It records START_TIME as the dialog's selection, and the cells' border check reads that
        // value.
        dialog.writeCurSelectIndex(SleepSoundTimerDialog.SelectType.START_TIME)
    }
}
