/*
 * Stretches a div over its whole parent using absolutePositionAllZero and fills it with one colour
 * from ColorUtils2.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr
import theme.ColorUtils2

internal object HonorBackgroundAttr : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.absolutePositionAllZero()
        attr.backgroundColor(ColorUtils2.color(Color.Companion, "", ""))
    }
}
