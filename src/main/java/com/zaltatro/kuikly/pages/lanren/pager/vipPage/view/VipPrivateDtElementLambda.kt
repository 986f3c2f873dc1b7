/*
 * Marks the element with the id vip_entrance and attaches extra data. The data carries the owning
 * view's trace id next to fixed intercept and scene values.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.zaltatro.kuikly.pages.lanren.DtElement

class VipPrivateDtElementLambda(val ctx: UserInfoVipPrivateView) : Function1<DtElement, Unit> {
    override fun invoke(it: DtElement) {
        it.elementId("vip_entrance")
        it.extraData(mapOf("lr_trace_id" to ctx.traceId, "lr_vip_resource_intercept" to 0, "lr_vip_scene_id" to "", "" to 1))
    }
}
