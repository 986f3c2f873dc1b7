/*
 * Single shared instance that styles an ImageView as the fixed 218 by 44 section title, offset 15
 * from the left edge.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageView

internal object MoreVipRightsTitleImage : (ImageView) -> Unit {
    override fun invoke(imageView: ImageView) {
        imageView.attr {
            marginLeft(15.0f)
            width(218.0f)
            height(44.0f)
            src(ImageUri.pageAssets("more_vip_rights_title.webp"))
        }
    }
}
