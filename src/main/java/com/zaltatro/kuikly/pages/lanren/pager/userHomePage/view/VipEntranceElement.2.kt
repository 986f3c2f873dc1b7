/*
 * Fills the vip_entrance reporting element with the current trace id, scene B33, a
 * resource-intercept value of 0 and the VIP level offset by 100.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.DtElement
import com.zaltatro.kuikly.pages.lanren.data.traceId.TraceIdManager

internal class VipEntranceElement(private val vipLevel:Int): Function1<DtElement, Unit> {
    override fun invoke(p1: DtElement) {
        p1.eventName("vip_entrance")
        // The level is sent as a string of vipLevel plus 100, so level 0 becomes "100" and level 3
        // becomes "103".
        p1.params(
            mapOf(
                "lr_trace_id" to TraceIdManager.get(),
                "lr_vip_resource_intercept" to 0,
                "lr_vip_scene_id" to "B33",
                "lr_vip_level" to "${vipLevel+100}",
            )
        )
    }

}
