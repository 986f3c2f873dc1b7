/*
 * Gives the cancel button's title a fixed label, a 17f font size and a translucent black color.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr
import colors.hexColor

/**
 * Retain cancel button title attr.
 */
internal object RetainCancelTitleAttr : ((TextAttr) -> Unit) {

    override fun invoke(titleAttr: TextAttr) {
        titleAttr.text("忍痛取消")
        titleAttr.fontSize(17f)
        titleAttr.color(Color.hexColor("#99000000"))
    }
}
