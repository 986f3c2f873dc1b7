/*
 * Sets the id and params for the VIP entrance element: fixed values, plus a level that VipUtils
 * derives from the view's vipModel on each invocation.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.zaltatro.kuikly.pages.lanren.DtElement
import com.zaltatro.kuikly.pages.lanren.utils.VipUtils

internal class VipEntranceElement(private val view: UserInfoVipPrivateView) : (DtElement) -> Unit {
    override operator fun invoke(dtElement: DtElement) {
        dtElement.id("vip_entrance")
        dtElement.params(mapOf(
            "lr_vip_resource_intercept" to 0,
            "lr_vip_scene_id" to "",
            "" to 1,
            "lr_vip_level" to VipUtils.vipLevel(view.getAttr().vipModel)
        ))
    }
}
