/*
 * Derives the display state of the VIP level badge from a VipModel. One of the update entry points
 * maps the model to exactly one display mode: a static icon name, a pair of PAG names with a
 * replacement image, or nothing. It also builds the tracking parameters for the badge. The branch
 * order decides precedence, so SVIP is checked first, then VIP, trial, expired SVIP,
 * never-subscribed, and finally expired VIP. expose is cleared at the start of an update and set
 * again at the end, and VipLevelMarkView renders nothing while it is false.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.zaltatro.kuikly.pages.lanren.data.traceId.TraceIdManager
import com.zaltatro.kuikly.pages.lanren.data.vip.VipModel
import com.zaltatro.kuikly.pages.lanren.utils.VipUtils
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.reactive.handler.observable

class VipLevelMarkViewAttr : ComposeAttr() {

    var expose:Boolean by observable(false)
    var markIcon: String by observable("")
    var pagName: String by observable("")
    var lightPagName: String by observable("")
    var pagReplaceName: String by observable("")
    var vipModel: VipModel? by observable(null)
    var width: Float by observable(0f)
    // 用于埋点的参数
    val traceId: String = TraceIdManager.get()
    var elementParams: Map<String, String> by observable(mapOf())
    var userId: Long by observable(0)

    /**
     * Uses the per-level expired-VIP icon.
     */
    fun update(vipModel: VipModel?, userId: Long, pageTag: String = PAGE_TAG_USER_INFO) {
        updateInternal(vipModel, userId, pageTag, false)
    }

    /**
     * Differs from update only in using the single v2 icon for expired VIP.
     */
    fun updateV2(vipModel: VipModel?, userId: Long, pageTag: String = PAGE_TAG_USER_INFO) {
        updateInternal(vipModel, userId, pageTag, true)
    }

    private fun updateInternal(vipModel: VipModel?, userId: Long, pageTag: String, useV2: Boolean) {
        // Every render branch of the badge tests expose, so the badge is hidden until all fields
        // below have been rewritten.
        expose = false
        this.vipModel = vipModel
        this.userId = userId
        val tempVipLevel = vipModel?.vipLevel ?: 0

        var tempLevel: Int
        // Each branch sets all four asset names, so no name from a previous update survives into
        // the new state.
        if (VipUtils.isSvip(vipModel)) {
            tempLevel = tempVipLevel
            markIcon = "svip_level_mark_$tempLevel.webp"
            pagName = ""
            lightPagName = ""
            pagReplaceName = ""
        } else if (VipUtils.isVip(vipModel)) {
            markIcon = ""
            // Level-0 VIPs get the plain PAG with no light overlay and no replacement image.
            if (tempVipLevel == 0) {
                tempLevel = 0
                pagName = "vip_level_mark_0.pag"
                lightPagName = ""
                pagReplaceName = ""
            } else {
                tempLevel = tempVipLevel
                pagName = "vip_level_mark_new.pag"
                lightPagName = "vip_level_mark_light_new.pag"
                // The replacement image is chosen per level, so level 3 uses
                // vip_level_mark_ass_3.webp.
                pagReplaceName = "vip_level_mark_ass_$tempLevel.webp"
            }
        } else if (VipUtils.isTrial(vipModel)) {
            // Trial users report a level of -1 in the non-VIP tracking parameters.
            tempLevel = -1
            markIcon = "vip_level_mark_trial.webp"
            pagName = ""
            lightPagName = ""
            pagReplaceName = ""
        } else if ((vipModel?.svipExpireTime ?: 0L) != 0L) {
            markIcon = "svip_level_mark_expire.webp"
            pagName = ""
            lightPagName = ""
            pagReplaceName = ""
            tempLevel = 0
        } else if ((vipModel?.expireTime ?: 0L) == 0L) {
            markIcon = ""
            tempLevel = tempVipLevel
            pagName = ""
            lightPagName = ""
            pagReplaceName = ""
        } else {
            val vip = vipModel?.vipLevel ?: 0
            tempLevel = vip
            if (useV2) {
                markIcon = "vip_level_mark_expire_v2.webp"
            } else {
                // The icon name uses the old level before it is reported as 0, so an expired level
                // 2 shows vip_level_mark_expire_2.webp but reports level 0.
                markIcon = "vip_level_mark_expire_$tempLevel.webp"
            }
            pagName = ""
            lightPagName = ""
            pagReplaceName = ""
            tempLevel = 0
        }

        // On the VIP page, the reported level comes from VipUtils.reportLevel, with scene B86.
        // Everywhere else, the branch-computed level is reported with scene B32.
        if (pageTag == PAGE_TAG_VIP) {
            val reportLevel = VipUtils.reportLevel(vipModel)
            elementParams = mapOf(
                "lr_vip_level" to reportLevel.toString(),
                "lr_vip_scene_id" to "B86",
                "lr_vip_resource_intercept" to "0",
                "lr_trace_id" to traceId,
            )
        } else {
            elementParams = mapOf(
                "lr_vip_level" to tempLevel.toString(),
                "lr_vip_scene_id" to "B32",
                "lr_vip_resource_intercept" to "0",
                "lr_trace_id" to traceId,
            )
        }

        // Set last, so the badge reappears only once the names and parameters are consistent.
        expose = true
    }

    companion object {
        const val PAGE_TAG_USER_INFO = "page_tag_user_info"
        const val PAGE_TAG_VIP = "page_tag_vip"
    }
}
