/*
 * Styles the 20-wide separator that sits between the two 100-wide columns.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import colors.colorOf
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr

object TimeSeparatorTextAttr : (TextAttr) -> Unit {
    override fun invoke(textAttr: TextAttr) {
        textAttr.run {
            text("")
            width(20f)
            lineHeight(30f)
            color(Color.colorOf("", ""))
            fontSize(20f)
            // lineHeight 30 equals the picker's item height, and alignSelfCenter centres the text
            // vertically in the 146 row.
            alignSelfCenter()
            textAlignCenter()
        }
    }

}
