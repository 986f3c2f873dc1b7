/*
 * Tags the VIP trial icon with the tracking id "vip_entrance" and a parameter map.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.DtElement

/**
 * 配置 VIP 试用监控埋点元素：设置监控 key "vip_entrance" 和监控数据。
 */
internal class VipTrialElement(private val traceId: String) : (DtElement) -> Unit {
    override fun invoke(it: DtElement) {
        it.elementId("vip_entrance")
        // Only lr_trace_id changes between builds. The intercept flag, scene id and level are
        // constants written directly into the map.
        it.elementParams(
            mapOf(
                "lr_trace_id" to traceId,
                "lr_vip_resource_intercept" to 0,
                "lr_vip_scene_id" to "B33",
                "lr_vip_level" to -1,
            )
        )
    }
}
