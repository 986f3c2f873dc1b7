/*
 * Styles the rounded selection band laid over the picker's centre row; its width follows the
 * dialog's page width, so one is built per dialog.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr
import sn.parseColor

internal class HighlightAttr(private val dialog: SleepSoundTimerDialog) : Function1<DivAttr, Unit> {
    override fun invoke(it: DivAttr) {
        it.width(dialog.pagerData.pageViewWidth-50f)
        it.height(30f)
        it.positionAbsolute()
        it.left(-40f)
        it.right(-100f)
        // Top 58 plus half the 30 height gives 73, which is half of the 146-high box, so the band
        // is centred.
        it.top(58f)
        it.backgroundColor(Color.parseColor("",""))
        it.borderRadius(4f)
    }
}
