/*
 * Holds the purchase button's state and derives its display values from it. The background colour,
 * title text and title colour all follow from the selected definition, the user's VIP status and
 * level, and maxLevel.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view

import com.zaltatro.kuikly.pages.lanren.common.observable
import com.zaltatro.kuikly.pages.lanren.data.traceId.TraceIdManager
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.VipLevel
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.VipLevelDefinition
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.VipLevelUserProfile
import com.tencent.kuikly.core.base.ComposeAttr

class VipLevelPurchaseViewAttr: ComposeAttr() {
    var definition by observable<VipLevelDefinition?>(null)
    var userLevelProfile by observable<VipLevelUserProfile>(VipLevelUserProfile())
    var isVip by observable(false)
    var maxLevel: VipLevel = VipLevel.v5
    /**
     * Taken once from TraceIdManager when the attr is created.
     */
    var traceId = TraceIdManager.get()

    /**
     * For example, colour "#1A2B3C" gives "#CC1A2B3C", and with no definition the result is empty.
     */
    val buttonBgColor: String
        get() {
            // The definition's colour with a 0xCC alpha prefix
            return definition?.let { "#CC" + it.color.replace("#", "") }
                ?: ""
        }

    val buttonTitle: String
        get() {
            val definition = definition
            var result = "开通会员享特权"
            if (definition != null) {
                if (isVip) {
                    val userLevel = userLevelProfile.level.rawValue
                    val definitionLevel = definition.level.rawValue
                    // For VIPs, equal levels give the renewal title only at maxLevel. A definition
                    // above the user's level gives the direct-upgrade title only when it is
                    // maxLevel. Every other case, including a user above the definition, gets the
                    // upgrade-growth title.
                    if (userLevel <= definitionLevel) {
                        result = if (userLevel == definitionLevel) {
                            if (userLevelProfile.level == maxLevel) {
                                "续费会员不降级"
                            } else {
                                "加速升级成长"
                            }
                        } else if (definitionLevel == maxLevel.rawValue) {
                            "一键直升"
                        } else {
                            "加速升级成长"
                        }
                    } else {
                        result = "加速升级成长"
                    }
                } else {
                    // Non-VIPs see the level in the title only above v1, so a rawValue of 3 gives
                    // "开通会员享V3特权".
                    if (definition.level.rawValue <= VipLevel.v1.rawValue) {
                        result = "开通会员享特权"
                    } else {
                        result = "开通会员享V${definition.level.rawValue}特权"
                    }
                }
            }
            return result
        }

    val buttonTitleColor: String
        get() {
            return if (definition?.level == VipLevel.trial) "#172E3D" else "#000000"
        }
}
