/*
 * Supplies the owning view's current pending-order flag, reading it afresh on each call.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

class PendingOrderFlagProvider(val ctx: UserInfoVipPrivateView) : Function0<Any?> {
    override fun invoke(): Any? {
        return ctx.attr.showPendingOrder
    }
}
