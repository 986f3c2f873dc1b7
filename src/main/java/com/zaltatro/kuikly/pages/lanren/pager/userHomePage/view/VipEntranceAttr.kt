/*
 * Configures the SVIP entrance badge image. It picks the asset for the VIP level, sizes the image
 * by that level, makes it cover its bounds, and attaches a vip_entrance reporting element.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.dtElement
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

internal class VipEntranceAttr(private val view: UserHeaderView) : Function1<ImageAttr, Unit> {

    override fun invoke(it: ImageAttr) {
        // A missing anchorInfo or vipLevel falls back to 0. For example, level 0 gives
        // svip_level_mark_0.webp at 52x21, and level 3 gives svip_level_mark_3.webp at 68x21.
        val vipLevel = view.attr.anchorInfo?.vipLevel ?: 0
        it.src(ImageUri.pageAssets("svip_level_mark_$vipLevel.webp").toUrl("VipLevelPage"))
        it.size(if (vipLevel > 0) 68f else 52f, 21f)
        it.resizeCover()
        it.marginRight(12f)
        it.dtElement(VipEntranceElement(vipLevel))

    }
}
