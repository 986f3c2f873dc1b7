/*
 * Places the user's badge at an absolute spot in the badge row and picks the asset file from the
 * popup's current userLevel.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

internal class BadgeAttr(
    private val ctx: VipLevelUpgradePopupView
) : (ImageAttr) -> Unit {
    override fun invoke(attr: ImageAttr) {
        attr.positionAbsolute()
        attr.top(26f)
        attr.left(12f)
        attr.size(60f, 60f)
        // Raw levels below 1 are raised to 1, so level 0 loads card_badge_vip_1.webp and level 3
        // loads card_badge_vip_3.webp.
        attr.src(ImageUri.pageAssets("card_badge_vip_${ctx.userLevel.rawValue.coerceAtLeast(1)}.webp").toUrl("VipLevelPage"))
    }
}
