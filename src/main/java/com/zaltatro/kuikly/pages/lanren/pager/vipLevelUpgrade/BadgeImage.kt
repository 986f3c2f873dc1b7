/*
 * Wraps BadgeAttr so that the badge image reads its level from the given popup view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.views.ImageView

internal class BadgeImage(
    private val ctx: VipLevelUpgradePopupView
) : (ImageView) -> Unit {
    override fun invoke(image: ImageView) {
        image.attr(BadgeAttr(ctx))
    }
}
