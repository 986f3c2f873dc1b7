/*
 * Lays a div out as a centred column, 146 high to match the picker box, with 24 of space above it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.views.DivAttr

internal object TimerColumnAttr : Function1<DivAttr, Unit> {
    override fun invoke(it: DivAttr) {
        it.height(146f)
        it.marginTop(24f)
        it.flexDirectionColumn()
        it.allCenter()
    }
}
