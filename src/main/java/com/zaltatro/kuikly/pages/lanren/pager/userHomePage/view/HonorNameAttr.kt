/*
 * Styles an honor's name as 14-size regular-weight text with a 6 left margin.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.HonorTitle
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr
import color.dynamicColor

internal class HonorNameAttr(private val honor: HonorTitle) : (TextAttr) -> Unit {
    override fun invoke(attr: TextAttr) {
        with(attr) {
            fontSize(14F)
            fontWeight400()
            // Caps the name at 120 wide on one line, so a long name ends in a tail ellipsis
            // instead of widening the row.
            maxWidth(120F)
            lines(1)
            textOverFlowTail()
            color(Color.dynamicColor("", ""))
            marginLeft(6F)
            text(honor.name)
        }
    }
}
