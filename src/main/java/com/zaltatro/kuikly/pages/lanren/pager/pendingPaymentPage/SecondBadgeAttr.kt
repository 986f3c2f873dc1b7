/*
 * Uses the same 32 by 23 white badge style as BadgeAttr, with corner radius 4 and centered
 * content, as a separate object.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import colorutils.parseColor
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr

internal object SecondBadgeAttr : (DivAttr) -> Unit {
    override fun invoke(p: DivAttr) {
        p.height(23f)
        p.width(32f)
        p.backgroundColor(Color.parseColor("#ffffff"))
        p.borderRadius(4f)
        p.allCenter()
    }
}
