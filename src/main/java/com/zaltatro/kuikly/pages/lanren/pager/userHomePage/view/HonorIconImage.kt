/*
 * Styles an ImageView as a 16 by 16 honor icon, showing the crown image from the page assets as a
 * placeholder while the honor's own icon loads.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.HonorTitle
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageView

internal class HonorIconImage(private val honor: HonorTitle) : (ImageView) -> Unit {
    override fun invoke(imageView: ImageView) {
        imageView.attr {
            size(16F, 16F)
            placeholderSrc(ImageUri.pageAssets("icon_honor_crown.webp").toUrl("UserHomePage"))
            src(honor.icon)
        }
    }
}
