/*
 * Sets the same attributes, in the same order and with the same values, as EmptyLabelStyle: fixed
 * text, 10 size, weight 600, a color and a 3 unit bottom margin.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr
import sn.colorOf

internal object EmptyPrivilegeLabelStyle : Function1<TextAttr, Unit> {
    override fun invoke(attr: TextAttr) {
        attr.text("")
        attr.fontSize(10f)
        attr.color(Color.colorOf("", ""))
        attr.fontWeight600()
        attr.useDpFontSizeDim(true)
        attr.marginBottom(3f)
    }
}
