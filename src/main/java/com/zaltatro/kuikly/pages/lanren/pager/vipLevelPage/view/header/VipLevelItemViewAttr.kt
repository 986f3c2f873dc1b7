/*
 * Holds the observable state of one VIP level card in the level page header and derives its button
 * image, button title, description text and visibility flags from that state. Each getter reads
 * definition, userLevelProfile, vipModel, isLogin and isVip when it is called, so setting any of
 * these observables changes what the getters return on the next read. A null definition makes each
 * text getter return a fixed default and hides the growth value.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.header

import com.zaltatro.kuikly.pages.lanren.common.observable
import com.zaltatro.kuikly.pages.lanren.data.traceId.TraceIdManager
import com.zaltatro.kuikly.pages.lanren.data.user.UserInfo
import com.zaltatro.kuikly.pages.lanren.data.vip.VipModel
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.VipLevel
import com.zaltatro.kuikly.pages.lanren.utils.CountFormatter
import com.zaltatro.kuikly.pages.lanren.utils.VipUtils
import com.tencent.kuikly.core.base.ComposeAttr
import vo.VipLevelDefinition
import vo.VipLevelUserProfile

class VipLevelItemViewAttr:ComposeAttr() {
    /** 顶部偏移量 */
    var topOffset: Float by observable(216f)

    /**权益等级**/
    var definition by observable<VipLevelDefinition?>(null)

    /**是否展示光效**/
    var showAnimation by observable(false)

    var userInfo by observable(UserInfo())

    var vipModel by observable(VipModel())

    var isLogin by observable(false)

    var userLevelProfile by observable(VipLevelUserProfile())

    var isVip by observable(false)

    /**
     * Compared in buttonTitle and desc to choose the top-level wording, so changing it moves those
     * branches.
     */
    var maxLevel = VipLevel.v5

    /**
     * Initialized from TraceIdManager.get() once, when the attr is created, not on each read.
     */
    var traceId = TraceIdManager.get()

    /**
     * 开通按钮背景图片
     * @return 图片名称
     */
    val buttonBgImage: String
        get() {
            val definition = definition ?: return "bg_vip_level_purchase_button_1_5.webp"
            // Trial maps to "0" and v1 through v5 share the "1_5" image. Any other level uses its
            // raw value, so a rawValue of 6 gives bg_vip_level_purchase_button_6.webp.
            val levelValue = when (definition.level()) {
                VipLevel.trial -> "0"
                VipLevel.v1,VipLevel.v2,VipLevel.v3, VipLevel.v4, VipLevel.v5 -> "1_5"
                else -> "${definition.level().rawValue}"
            }
            return "bg_vip_level_purchase_button_$levelValue.webp"
        }

    /**
     * 开通按钮标题
     * @return 标题文字
     */
    val buttonTitle: String
        get() {
            val definition = definition ?: return "开通会员享特权"
            return if (isVip) {
                val currentLevel = userLevelProfile.level().rawValue
                val targetLevel = definition.level().rawValue

                // Branch order matters. Already being at maxLevel wins first. Otherwise, a user at
                // or below the target who views the maxLevel card gets the direct-upgrade title.
                if (currentLevel == maxLevel.rawValue) {
                    "续费会员不降级"
                } else if (currentLevel <= targetLevel && targetLevel == maxLevel.rawValue) {
                    "一键直升"
                } else {
                    "加速升级成长"
                }

            } else {
                // For non-VIPs, an expired membership takes precedence over the level-based
                // wording. Levels at or below v1 get the generic title.
                when {
                    VipUtils.isExpired(vipModel) -> "升级会员享特权"
                    definition.level().rawValue <= VipLevel.v1.rawValue -> "开通会员享特权"
                    else -> "开通会员享V${definition.level().rawValue}特权"
                }
            }
        }

    /**
     * 描述文字
     * @return 描述文本
     */
    val desc: String
        get() {
            val definition = definition ?: return "立即获取成长值"
            // Login is checked before VIP state, so a logged-out user sees the unlock text
            // whatever isVip holds.
            if (!isLogin) return "开通会员立即解锁"
            return if (isVip) {
                val currentLevel = userLevelProfile.level().rawValue
                val targetLevel = definition.level().rawValue

                when {
                    currentLevel == maxLevel.rawValue && targetLevel == currentLevel -> "保持会员不间断可持续享V${currentLevel}特权"
                    currentLevel >= targetLevel -> {
                        // A level missing from levelGrowthMap defaults to 0, which leaves dateStr
                        // empty instead of formatting a zero timestamp.
                        val unlockDate = userLevelProfile.levelGrowthMap()[definition.level()] ?: 0L
                        val dateStr = if (unlockDate > 0) CountFormatter.format(unlockDate,false, true) else ""
                        "已于${dateStr}达成该等级"
                    }

                    else -> {
                        if (userLevelProfile.growthValue() == 0L) {
                            "当前等级要求${definition.requiredGrowth()}成长值"
                        } else {
                            // With requiredGrowth 1000 and growthValue 400, remain is 600.
                            val remain = definition.requiredGrowth() - userLevelProfile.growthValue()
                            "距V${definition.level().rawValue}还需${remain}成长值"
                        }

                    }
                }

            } else {
                when {
                    // A non-VIP whose expireTime is nonzero and not expired sees the decline text
                    // when growth is positive. An expired or zero expireTime falls through to the
                    // unlock text.
                    !VipUtils.isExpired(vipModel) && vipModel.expireTime != 0L -> {
                        when {
                            userLevelProfile.growthValue() > 0L ->"每日下降${userLevelProfile.dailyGrowth()}/天"
                            else -> "当前等级要求${definition.requiredGrowth()}成长值"
                        }
                    }
                    else -> "开通会员立即解锁"
                }
            }
        }

    /**
     * 是否显示成长值
     */
    val showGrowthValue: Boolean
        get() {
            // Uses the same conditions as desc: VIPs need positive growth, and non-VIPs also need
            // a nonzero, unexpired expireTime.
            if (definition == null || !isLogin) return false

            return if (isVip) {
                userLevelProfile.growthValue() > 0L
            } else {
                !VipUtils.isExpired(vipModel) && vipModel.expireTime != 0L &&
                        userLevelProfile.growthValue() > 0L
            }
        }

    val buttonTitleColor: String
        get(){
            // Falls back to black when definition or its color is null.
            return definition?.color()?:"#000000"
        }
    /**
     * 是否低于V5，当前固定为true
     */
    val lessThanV5: Boolean
        get() {
                return true
        }

    /**
     * 是否显示解锁提示
     * @return 是否显示
     */
    val showUnlockTips: Boolean
        get() {
            val currentLevel = userLevelProfile.level().rawValue
            // A null definition gives a target of 0, so the current rawValue is compared against
            // 0.
            val targetLevel = definition?.level()?.rawValue ?: 0
            return currentLevel < targetLevel
        }

    /**
     * 解锁提示标题背景色
     * @return 颜色值
     */
    val unlockTitleBgColor: String
        get() {
            // Because lessThanV5 always returns true, this always yields "#66FFFFFF".
            return if (lessThanV5) "#66FFFFFF" else "#1AFFFAE6"
        }



    /**
     * 切换动画显示状态
     * @param isShow 是否显示动画
     */
    fun toggleAnimation(isShow: Boolean) {
        showAnimation = isShow
    }


}
