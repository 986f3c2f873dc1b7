/*
 * Predicate that is true only while the dialog's current selection, read through
 * readCurSelectIndex, equals START_TIME.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

internal class IsStartTimeSelected(
    private val dialog: SleepSoundTimerDialog,
) : (() -> Boolean) {
    override fun invoke(): Boolean {
        return dialog.readCurSelectIndex() == SleepSoundTimerDialog.SelectType.START_TIME
    }
}
