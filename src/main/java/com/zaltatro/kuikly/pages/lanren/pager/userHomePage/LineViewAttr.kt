/*
 * Sets a div's height and background color from the two values captured at construction; width is
 * not set here.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr

internal class LineViewAttr(
    val height: Float,
    val color: Color,
) : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.height(this@LineViewAttr.height)
        attr.backgroundColor(this@LineViewAttr.color)
    }
}
