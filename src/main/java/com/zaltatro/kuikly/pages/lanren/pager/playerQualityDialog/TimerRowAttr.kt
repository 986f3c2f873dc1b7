/*
 * Lays out a div's children in a row, centred on both axes.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.views.DivAttr

internal object TimerRowAttr : Function1<DivAttr, Unit> {
    override fun invoke(it: DivAttr) {
        it.flexDirectionRow()
        it.allCenter()
    }
}
