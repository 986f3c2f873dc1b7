/*
 * Styles the confirm button's label as size-17 text at weight 500, centred in the button, with
 * useDpFontSizeDim switched on.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr
import sn.color

/**
 * 确认按钮标题属性
 */
internal object SleepTimerConfirmTitleAttr : (TextAttr) -> Unit {
    override fun invoke(titleAttr: TextAttr) {
        titleAttr.text("")
        // The size 17 is read as dp because useDpFontSizeDim is enabled further down.
        titleAttr.fontSize(17f.toFloat())
        titleAttr.fontWeight500()
        titleAttr.color(Color.color("", ""))
        titleAttr.textAlignCenter()
        titleAttr.useDpFontSizeDim(true)
    }
}
