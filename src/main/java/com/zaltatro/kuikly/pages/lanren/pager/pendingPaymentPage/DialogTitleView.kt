/*
 * Styles the first line of the card: fixed title text at size 20, medium weight, with 20 of space
 * above it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import color.hexColor
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextView

val DialogTitleView: TextView.() -> Unit = {
    attr {
        text("等等先别走，错过不再有")
        fontSize(20F)
        marginTop(20F)
        color(Color.hexColor(""))
        fontWeight500()
    }
}
