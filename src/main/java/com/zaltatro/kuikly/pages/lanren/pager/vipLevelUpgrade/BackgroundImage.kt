/*
 * Attaches BackgroundAttr to an image view; BadgeRow adds this as its first image.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.views.ImageView

internal object BackgroundImage : (ImageView) -> Unit {
    override fun invoke(image: ImageView) {
        image.attr(BackgroundAttr)
    }
}
