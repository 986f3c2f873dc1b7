/*
 * Holds observable attributes for a top view: the membership model, price, user and login state,
 * optional page data, and a pending-order block with its remaining time.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.zaltatro.kuikly.pages.lanren.common.observableState
import com.zaltatro.kuikly.pages.lanren.data.user.UserInfo
import com.zaltatro.kuikly.pages.lanren.data.vip.PendingOrderModel
import com.zaltatro.kuikly.pages.lanren.data.vip.VipModel
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.reactive.handler.observable
import vippage.VipData

class VipTopViewAttr : ComposeAttr() {
    var vipModel : VipModel by observable(VipModel())
    var miniPrice : Int by observable(1000)
    var userInfo : UserInfo by observable(UserInfo())
    var isLogin : Boolean by observable(false)
    /**
     * login only forwards to isLogin, so both names read and write one observable value; its
     * setter is exposed to the JVM as assignLogin.
     */
    @set:JvmName("assignLogin")
    var login: Boolean
        get() = isLogin
        set(value) { isLogin = value }
    var vipPageInfo : VipData? by observableState(null)

    var pendingOrderModel: PendingOrderModel by observable(PendingOrderModel())
    var showPendingOrder: Boolean by observable(false)
    var remainingTime: Long by observable(0L)

    var sVipProductType : Boolean by observableState(false)
}
