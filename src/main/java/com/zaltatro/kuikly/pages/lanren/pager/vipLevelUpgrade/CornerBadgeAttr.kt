/*
 * Places a 72 by 72 badge at top 9, left 93 and always loads card_badge_vip_5.webp. Unlike
 * BadgeAttr, it ignores userLevel.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

internal object CornerBadgeAttr : (ImageAttr) -> Unit {
    override fun invoke(attr: ImageAttr) {
        attr.positionAbsolute()
        attr.top(9f)
        attr.left(93f)
        attr.size(72f, 72f)
        attr.src(ImageUri.pageAssets("card_badge_vip_5.webp").toUrl("VipLevelPage"))
    }
}
