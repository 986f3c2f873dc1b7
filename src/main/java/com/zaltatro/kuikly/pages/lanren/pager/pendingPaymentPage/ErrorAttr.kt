/*
 * Configures the generic error view with a failed-to-load title, a hint to check the network or
 * retry later, and the retry button hidden.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NetworkErrorViewAttr2
import com.tencent.kuikly.core.base.Color
import utils.parseColor

internal object ErrorAttr : Function1<NetworkErrorViewAttr2, Unit> {
    override fun invoke(attr: NetworkErrorViewAttr2) {
        attr.title("获取数据失败")
        attr.subtitle("请检查网络设置，或稍后再试")
        // An all-zero color string gives a fully transparent background, so whatever lies behind
        // the view stays visible.
        attr.setBackgroundColor(Color.parseColor("#00000000"))
        attr.showRetry(false)
    }
}
