/*
 * Styles a centred, 20-wide text at font size 20; its 30 line height matches the picker's 30 item
 * height, so the text lines up with one row.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr
import sn.parseColor

internal object HourTextAttr : Function1<TextAttr, Unit> {
    override fun invoke(it: TextAttr) {
        it.text("")
        it.width(20f)
        it.lineHeight(30f)
        it.color(Color.parseColor("",""))
        it.fontSize(20f)
        it.alignSelfCenter()
        it.textAlignCenter()
    }
}
