/*
 * Styles the subtitle shown just below the title, with fixed text, size 15, regular weight and a 2
 * top margin.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import color.hexColor
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextView

val DialogSubtitleView: TextView.() -> Unit = {
    attr {
        text("会员享无限畅听")
        fontSize(15F)
        color(Color.hexColor(""))
        fontWeight400()
        marginTop(2F)
    }
}
