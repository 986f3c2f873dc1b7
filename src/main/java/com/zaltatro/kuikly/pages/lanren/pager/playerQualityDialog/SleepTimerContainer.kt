/*
 * Outer row, 290 wide and 146 high, sitting 18 below the view before it and centring
 * SleepTimerContent horizontally.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.View

internal class SleepTimerContainer(
    private val dialog: SleepSoundTimerDialog,
) : (DivView) -> Unit {
    override fun invoke(divView: DivView) {
        divView.run {
            attr {
                height(146f)
                width(290f)
                marginTop(18f)
                flexDirectionRow()
                // The children take 220 in width (100 + 20 + 100), so centring leaves 35 on each
                // side of the 290.
                justifyContentCenter()
            }
            View(SleepTimerContent(dialog))
        }
    }

}
