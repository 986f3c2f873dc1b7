/*
 * Supplies tracking data for the button row, setting the key vip_entrance and parameters built
 * from the view's traceId, its miniPrice through getVipRespend, and its vipModel level.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.zaltatro.kuikly.pages.lanren.DtElement
import com.zaltatro.kuikly.pages.lanren.utils.VipUtils

internal class VipPrivateEntranceTraceLambda(
    private val view: UserInfoVipPrivateView,
) : Function1<DtElement, Unit> {
    override fun invoke(element: DtElement) {
        element.key("vip_entrance")
        // The map is rebuilt on every call, so its values reflect the view's attr at that moment;
        // the intercept flag is always 0.
        element.params(
            mapOf(
                "lr_trace_id" to view.traceId,
                "lr_vip_resource_intercept" to 0,
                "lr_vip_scene_id" to "",
                "lr_vip_respend" to view.getVipRespend(view.attr.miniPrice),
                "" to 1,
                "lr_vip_level" to VipUtils.vipLevel(view.attr.vipModel)
            )
        )
    }
}
