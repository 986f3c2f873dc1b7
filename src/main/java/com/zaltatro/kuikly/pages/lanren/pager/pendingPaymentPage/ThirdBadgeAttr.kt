/*
 * Styles a white badge with corner radius 4 and centered content that is 23 high and 52 wide,
 * wider than the 32 of the other two badge styles.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import colorutils.parseColor
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr

internal object ThirdBadgeAttr : (DivAttr) -> Unit {
    override fun invoke(p: DivAttr) {
        p.height(23f)
        p.width(52f)
        p.backgroundColor(Color.parseColor("#ffffff"))
        p.borderRadius(4f)
        p.allCenter()
    }
}
