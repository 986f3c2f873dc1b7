/*
 * Sets the fixed label text of the more entry at size 14 and weight 400, in grey parsed from hex
 * "#878787" by ColorUtils2.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import color.ColorUtils2
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr

internal object MoreTextAttr : Function1<TextAttr, Unit> {
    override fun invoke(attr: TextAttr) {
        attr.text("更多")
        attr.fontWeight400()
        attr.fontSize(14f)
        attr.color(ColorUtils2.toColor(Color, "#878787"))
    }
}
