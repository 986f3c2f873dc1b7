/*
 * Lays out the hour column, the separator text and the minute column left to right in a 146-high
 * row. It sets no width of its own.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

internal class SleepTimerContent(
    private val dialog: SleepSoundTimerDialog,
) : (DivView) -> Unit {
    override fun invoke(divView: DivView) {
        divView.run {
            attr {
                height(146f)
                flexDirectionRow()
                justifyContentCenter()
            }
            // Child order is the on-screen order, so swapping these lines swaps the columns.
            View(HourSection(dialog))
            Text(TimeSeparatorText)
            View(MinuteSection(dialog))
        }
    }

}
