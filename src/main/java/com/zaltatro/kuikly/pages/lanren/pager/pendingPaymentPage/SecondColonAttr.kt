/*
 * Uses the same colon style as ColonAttr: one colon at size 16, weight 500, spacing 4 through
 * TextStyles, in brown #7C420D.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import colorutils.parseColor
import com.zaltatro.kuikly.pages.lanren.common.TextStyles
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr

internal object SecondColonAttr : (TextAttr) -> Unit {
    override fun invoke(p: TextAttr) {
        p.text(":")
        p.fontWeight500()
        p.fontSize(16f)
        TextStyles.setSpacing(p, 4f)
        p.color(Color.parseColor("#7C420D"))
    }
}
