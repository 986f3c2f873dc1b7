/*
 * Sets an image view to show the icon_back.webp common asset at 24 by 24, which fits within the 46
 * by 44 frame that VipGrowthFeedPagerBody221 gives a button.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelGrowthPage

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageView

internal object VipGrowthFeedPagerBody2222 : Function1<ImageView, Unit> {
    override fun invoke(imageView: ImageView) {
        with(imageView) {
            attr {
                src(ImageUri.commonAssets("icon_back.webp"))
                size(24F, 24F)
            }
        }
    }
}
