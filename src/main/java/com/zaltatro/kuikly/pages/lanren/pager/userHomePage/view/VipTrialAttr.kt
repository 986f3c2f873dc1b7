/*
 * Sets the VIP trial icon's source from a page asset, fixes its size and attaches tracking through
 * VipTrialElement.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.dtElement
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

/**
 * 为 VIP 试用图标 [ImageAttr] 设置试用图标 src、尺寸和监控埋点。
 */
internal class VipTrialAttr(private val traceId: String) : (ImageAttr) -> Unit {
    override fun invoke(it: ImageAttr) {
        // The asset is resolved against the "VipLevelPage" page assets, not this page's own
        // assets.
        it.src(
            ImageUri.pageAssets("vip_level_mark_trial.webp").toUrl("VipLevelPage")
        )
        // Width 64 and height 20 are fixed, so the image does not take its size from its content.
        it.size(64f, 20f)
        it.dtElement(VipTrialElement(traceId))
    }
}
