/*
 * Configures the network-failure view with a connection-failure title, a transparent background
 * and the retry button hidden; unlike ErrorAttr, it sets no subtitle.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NetworkErrorViewAttr2
import com.tencent.kuikly.core.base.Color
import utils.parseColor

internal object NetworkErrorAttr : Function1<NetworkErrorViewAttr2, Unit> {
    override fun invoke(attr: NetworkErrorViewAttr2) {
        attr.title("网络连接失败")
        attr.setBackgroundColor(Color.parseColor("#00000000"))
        attr.showRetry(false)
    }
}
