/*
 * Sets the start-time cell's title style, with the same font size, line height, weight and top
 * margin as the end-time title.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr
import theme.ColorUtils

internal object StartTimeTitleAttr : Function1<TextAttr, Unit> {
    override fun invoke(it: TextAttr) {
        it.text("")
        it.fontSize(16f)
        it.lineHeight(22f)
        it.fontWeight500()
        it.marginTop(10f)
        it.color(ColorUtils.colorOf(Color, "", ""))
        // Font size is taken in dp units.
        it.useDpFontSizeDim(true)
    }
}
