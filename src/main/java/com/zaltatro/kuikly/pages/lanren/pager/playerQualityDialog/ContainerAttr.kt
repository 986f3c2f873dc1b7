/*
 * Sizes a div to 100 by 146 with relative positioning, the same box TimerPickerSizeAttr sets.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.views.DivAttr

internal object ContainerAttr : Function1<DivAttr, Unit> {
    override fun invoke(it: DivAttr) {
        it.width(100f)
        it.height(146f)
        it.positionRelative()
    }
}
