/*
 * Sets a fixed 14 by 14 size and an image source from common assets on an image attr.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

/**
 * 自动续费说明图标 attr。
 */
internal object AutoRenewalIconAttr : (ImageAttr) -> Unit {
    override fun invoke(attr: ImageAttr) {
        attr.size(14f, 14f)
        // Loaded through commonAssets, while the card images use page assets resolved for
        // VipLevelPage.
        attr.src(ImageUri.commonAssets("icon_instructions_automatic_renewal.webp"))
    }
}
