/*
 * Styles a div by handing its stored height and color to a LineViewAttr, which sets them on the
 * div's attributes.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivView

internal class LineView(
    val height: Float,
    val color: Color,
) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(LineViewAttr(this@LineView.height, this@LineView.color))
    }
}
