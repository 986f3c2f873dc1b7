/*
 * Attaches CornerBadgeAttr to an image view; BadgeRow adds this after the level badge.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.views.ImageView

internal object CornerBadgeImage : (ImageView) -> Unit {
    override fun invoke(image: ImageView) {
        image.attr(CornerBadgeAttr)
    }
}
