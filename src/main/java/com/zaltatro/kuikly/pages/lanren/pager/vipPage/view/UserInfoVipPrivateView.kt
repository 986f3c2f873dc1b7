/*
 * A profile-page VIP privilege view whose layout is built entirely by
 * UserInfoVipPrivateViewContent, which receives this view as its context. The class also provides
 * small text helpers: a privilege count capped for display and a JSON-encoded price parameter. It
 * reads a trace id once at creation.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.base.ViewContainer
import com.zaltatro.kuikly.pages.lanren.base.LRBaseComposeView
import com.zaltatro.kuikly.pages.lanren.data.traceId.TraceIdManager
import com.zaltatro.kuikly.pages.lanren.data.vip.VipModel
import com.zaltatro.kuikly.pages.lanren.utils.VipUtils
import com.zaltatro.kuikly.utils.JsonColorUtils
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.View

/**
 * addChild constructs a fresh UserInfoVipPrivateView and applies init to it, so each call adds
 * exactly one instance to the container.
 */
fun ViewContainer<*, *>.UserInfoVipPrivateView(init: UserInfoVipPrivateView.() -> Unit) {
    addChild(UserInfoVipPrivateView(), init)
}

class UserInfoVipPrivateView : LRBaseComposeView<UserInfoPrivateViewAttr, UserInfoPrivateViewEvent>() {
    internal var buttonWidth = 83f
    internal var buttonLeftMargin = -13f
    /**
     * Assigned only in created(); the private setter keeps outside code from replacing it.
     */
    internal var traceId by observable("")
        private set
    internal var maxContentWidth by observable(0f)
    override fun createAttr(): UserInfoPrivateViewAttr = UserInfoPrivateViewAttr()

    override fun createEvent(): UserInfoPrivateViewEvent = UserInfoPrivateViewEvent()

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            // The content builder receives this view rather than its attr so it can reach both the
            // attr and the helper methods.
            View(vipPrivateViewContent(ctx))
        }
    }
    /**
     * 获取价格文本
     */
    internal fun getPriceText(vipModel: VipModel?): String {
        if (VipUtils.isVip(vipModel)) {
            return ""
        }
        return if (attr.sVipProductType) {
            ""
        } else {
            ""
        }
    }
    /**
     * 获取特权数量（最多显示 10+）
     */
    internal fun getVipPrivilegeCount(nextLvItemEquity: Int?): String {
        // A null equity counts as 0 and anything above 10 collapses to "10+", so 10 shows "10"
        // while 11 shows "10+".
        val count = nextLvItemEquity ?: 0
        return if (count > 10) "10+" else count.toString()
    }

    /**
     * 根据最低价生成文本
     */
    internal fun getVipRespend(miniPrice: Int?): String {
        // Wraps the price in a one-entry map under lr_vip_val and returns its JSON text, so a
        // price of 30 yields an object holding lr_vip_val 30.
        val map = mutableMapOf<String, Any?>()
        map["lr_vip_val"] = miniPrice
        return JsonColorUtils.toJson(map).toString()
    }

    override fun created() {
        super.created()
        // Fetched after super.created() so the id is captured once per view instance.
        traceId =  TraceIdManager.get()
    }
}
