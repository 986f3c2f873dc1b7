/*
 * Observable state for the expired member's private block: each property is a Kuikly observable,
 * so assigning it makes the views that read it refresh.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.zaltatro.kuikly.pages.lanren.data.user.UserInfo
import com.zaltatro.kuikly.pages.lanren.data.vip.PendingOrderModel
import com.zaltatro.kuikly.pages.lanren.data.vip.VipModel
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.reactive.handler.observable

/** State of the expired member's private block: the points about to lapse and the renewal offer. */
class UserInfoOverTimeVipPrivateViewAttr : ComposeAttr() {
    var vipModel: VipModel? by observable(null)
    var userInfo: UserInfo? by observable(null)
    /**
     * This starts at 1000 until the owner assigns the real lowest price.
     */
    var miniPrice: Int by observable(1000)
    /**
     * The two expiring-point stats are text, not numbers, and stay null until they are set.
     */
    var expirePointsDailyReduceStat: String? by observable(null)
    var expirePointsTotalReduceStat: String? by observable(null)
    var pendingOrderModel: PendingOrderModel? by observable(null)
    var showPendingOrder: Boolean by observable(false)
    var remainingTime: Long by observable(0L)
}
