/*
 * Supplies a DtElement setup that names the report event vip_entrance and attaches its parameters.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.DtElement

/**
 * Only lr_trace_id comes from the argument; the other three entries are fixed values.
 */
internal fun vipEntranceElement(traceId: String): DtElement.() -> Unit = {
        eventName("vip_entrance")
        params(
            mapOf(
                "lr_trace_id" to traceId,
                "lr_vip_resource_intercept" to 0,
                "lr_vip_scene_id" to "B33",
                "lr_vip_level" to 0
            )
        )
    }
