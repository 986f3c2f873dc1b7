/*
 * Configuration for VipButtonView. Observable fields trigger re-rendering of the attr blocks that
 * read them, while the plain Float and Int fields only supply the values present when those blocks
 * run. showPendingOrder switches the button between its text label and a countdown built from
 * remainingTime.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.zaltatro.kuikly.pages.lanren.data.vip.PendingOrderModel
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.reactive.handler.observable

class VipButtonViewAttr : ComposeAttr() {
    var btnWidth: Float = 0f
    var btnHeight: Float = 0f
    var btnText: String by observable("")
    var btnTextSize: Float = 16f
    var fontWeight: Int = 600
    /**
     * Passed as both arguments to Color.parseColor wherever the button draws text.
     */
    var btnTextColor: String by observable("#000000")
    var btnBackgroundColor: String by observable("Default")
    var btnMarginTop:Float = 0f
    var pendingOrderModel: PendingOrderModel by observable(PendingOrderModel())
    /**
     * Also decides which scene entries the button adds to its exposure parameters.
     */
    var showPendingOrder: Boolean by observable(false) // 是否展示待支付信息
    var remainingTime: Long by observable(0) // 剩余时间
    var vipRespend: String by observable("")
}
