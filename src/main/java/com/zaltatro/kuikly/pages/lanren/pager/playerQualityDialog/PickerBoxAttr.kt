/*
 * Sizes a relatively positioned 100 by 146 box, where 146 = 58 + 30 + 58 (fade, highlight, fade).
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.views.DivAttr

internal object PickerBoxAttr : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.width(100f)
        attr.height(146f)
        attr.positionRelative()
    }
}
