/*
 * Configures the VIP level badge image. It picks the asset for the level, sizes the image by that
 * level, makes it cover its bounds, and reports it with a trace id supplied by the caller.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.dtElement
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

internal class VipLevelAttr(private val view: UserHeaderView, private val traceId: String) : Function1<ImageAttr, Unit> {

    override fun invoke(it: ImageAttr) {
        // Missing data falls back to level 0, which gives vip_level_mark_0.webp at 52x20. Level 2
        // gives vip_level_mark_2.webp at 60x20, narrower than the 68-wide SVIP badge.
        val vipLevel = view.attr.anchorInfo?.vipLevel ?: 0
        it.src(ImageUri.pageAssets("vip_level_mark_$vipLevel.webp").toUrl("VipLevelPage"))
        it.size(if (vipLevel > 0) 60f else 52f, 20f)
        it.resizeCover()
        it.marginRight(12f)
        // Reports vip_entrance with the level unchanged and with the trace id passed into this
        // attr.
        it.dtElement(VipEntranceTraceElement(traceId, vipLevel))
    }
}
