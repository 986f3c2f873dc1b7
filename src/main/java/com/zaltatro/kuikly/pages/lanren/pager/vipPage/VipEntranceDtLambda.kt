/*
 * Fills the VIP entrance tracking element with a fixed id and fixed params. Only the trace id
 * passed in and the level, read from page.vipModel when invoked, vary between calls.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.DtElement
import com.zaltatro.kuikly.pages.lanren.utils.VipUtils

class VipEntranceDtLambda(private val traceId: String, private val page: VipPage) : (DtElement)->Unit {

    override fun invoke(self: DtElement) {
        self.elementId("vip_entrance")
        self.elementParams(mapOf(
            "lr_trace_id" to traceId,
            "lr_vip_resource_intercept" to 0,
            "lr_vip_scene_id" to "B85",
            "lr_kuikly_pgin" to 1,
            "lr_vip_level" to VipUtils.getVipLevel(page.vipModel)
        ))
    }
}
