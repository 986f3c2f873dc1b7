/*
 * Styles the cancel button as a centered pill with a thin translucent outline and 22f side
 * margins, then hands its title styling to RetainCancelTitleAttr.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.common.horizontalMargin
import com.tencent.kuikly.core.base.Border
import com.tencent.kuikly.core.base.BorderStyle
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.compose.ButtonAttr
import colors.hexColor

/**
 * Retain cancel button attr.
 */
internal object RetainCancelButtonAttr : ((ButtonAttr) -> Unit) {

    override fun invoke(attr: ButtonAttr) {
        attr.height(42f)
        // A radius of 21f is half of the 42f height, so both ends are fully rounded into a pill
        // shape.
        attr.borderRadius(21f)
        attr.justifyContentCenter()
        attr.alignItemsCenter()
        attr.horizontalMargin(22f)
        attr.border(Border(0.5f, BorderStyle.SOLID, Color.hexColor("#33000000")))

        attr.titleAttr(RetainCancelTitleAttr)
    }
}
