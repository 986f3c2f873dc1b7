/*
 * Handles the result of a wear or take-off request: updates the view's equip status and button
 * text, hides loading through parentView's bridge, and posts a refresh notification for the VIP
 * level user info.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.zaltatro.kuikly.pages.lanren.base.bridgeOf
import com.zaltatro.kuikly.pages.lanren.base.notifyOf
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

internal class WearEquipmentCallback(
    private val isCancelDecoration: Boolean,
    private val view : VipLevelPrivilegeView,
    private val parentView: VipLevelPrivilegeView,
) : (JSONObject?) -> Unit {
    override fun invoke(json: JSONObject?) {
        LogUtils.log("VipLevelPage", "wearVipEquipment success")
        // Taking off sets status 1 with the wear-now label; wearing sets status 2 with the
        // take-off label.
        if (isCancelDecoration) {
            view.getViewAttr().equipStatus = 1
            view.getViewAttr().vipEquipmentText = "立即佩戴"
        } else {
            view.getViewAttr().equipStatus = 2
            view.getViewAttr().vipEquipmentText = "取消佩戴"
        }
        bridgeOf(parentView).hideLoading()
        // 通知刷新 VIP 等级用户信息
        notifyOf(view).postNotify("LR_EVENT_REFRESH_VIP_LEVEL_USER", JSONObject())
    }
}
