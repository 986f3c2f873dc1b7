/*
 * Gives an image view the auto-renewal icon's look by passing it AutoRenewalIconAttr.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.views.ImageView

/**
 * 自动续费说明图标 component。
 */
internal object AutoRenewalIcon : (ImageView) -> Unit {
    override fun invoke(image: ImageView) {
        image.attr(AutoRenewalIconAttr)
    }
}
