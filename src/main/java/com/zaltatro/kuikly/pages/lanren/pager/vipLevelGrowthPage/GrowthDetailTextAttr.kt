/*
 * Styles the title text: it centres the text on the cross axis, sets a fixed label, applies the
 * shared text style, then sets size and colour.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelGrowthPage

import com.zaltatro.kuikly.pages.lanren.base.TextStyleHelper
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr
import color.ColorUtils2

internal object GrowthDetailTextAttr : (TextAttr) -> Unit {
    override fun invoke(attr: TextAttr) {
        attr.alignSelfCenter()
        attr.text("成长值加速明细")
        TextStyleHelper.applyTextStyle(attr)
        // These are set after the shared style, so any size or colour it applies is replaced by 18
        // and black.
        attr.fontSize(18f)
        attr.color(ColorUtils2.fromHex(Color, "#000000"))
    }
}
