/*
 * Styles the level column as a vertical stack with a left margin of 20. It attaches the same
 * reporting element and parameters as VipPrivateEntranceView.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.zaltatro.kuikly.pages.lanren.dtElement
import com.zaltatro.kuikly.pages.lanren.utils.VipUtils
import com.tencent.kuikly.core.views.DivAttr

internal class VipPrivateLevelAttr(private val ctx: UserInfoVipPrivateView) : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.flexDirectionColumn()
        attr.marginLeft(20f)
        // Id and parameter keys mirror VipPrivateEntranceView, so change both together.
        attr.dtElement {
            setElementId("vip_entrance")
            setElementParams(mapOf(
                "lr_trace_id" to ctx.traceId,
                "lr_vip_resource_intercept" to 0,
                "lr_vip_scene_id" to "",
                "" to 1,
                "lr_vip_level" to VipUtils.getVipLevel(ctx.getViewAttr().vipModel),
            ))
        }
    }
}
