/*
 * Gives the picker box 100 by 146 with relative positioning, so its absolute overlays are placed
 * inside it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.views.DivAttr

val TimerPickerSizeAttr: DivAttr.() -> Unit = {
    width(100f)
    height(146f)
    positionRelative()
}
