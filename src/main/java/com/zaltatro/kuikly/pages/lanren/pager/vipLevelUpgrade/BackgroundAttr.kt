/*
 * Sizes the card background image at 179 by 92 and points it at a page asset resolved for
 * VipLevelPage.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

internal object BackgroundAttr : (ImageAttr) -> Unit {
    override fun invoke(attr: ImageAttr) {
        attr.size(179f, 92f)
        attr.src(ImageUri.pageAssets("bg_level_to_level.webp").toUrl("VipLevelPage"))
    }
}
