/*
 * Fills the vip_entrance reporting element from a trace id and VIP level supplied by the caller,
 * using scene B33 and a resource-intercept value of 0.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.DtElement

internal class VipEntranceTraceElement(private val traceId: String, private val vipLevel: Int) :
    Function1<DtElement, Unit> {
    override fun invoke(p1: DtElement) {
        p1.eventName("vip_entrance")
        // Unlike VipEntranceElement, this reports the level unchanged, so level 3 is sent as "3",
        // and it uses the captured trace id instead of reading it again.
        p1.params(
            mapOf(
                "lr_trace_id" to traceId,
                "lr_vip_resource_intercept" to 0,
                "lr_vip_scene_id" to "B33",
                "lr_vip_level" to "$vipLevel",
            )
        )
    }
}
