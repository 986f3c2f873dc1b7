/*
 * Adds one banner image to a ConditionView's content, centred and 15 narrower than the page on
 * each side.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.Image

internal class MoreVipRightsBannerBlock(private val page: PendingPaymentPage) : (ConditionView) -> Unit {
    override fun invoke(it: ConditionView) {
        it.Image {
            attr {
                // With a 375-wide page this gives a 345-wide banner, and the height line below
                // then yields 150.
                width(page.pageData.pageViewWidth - 30.0f)
                // banner keeps a 345:150 aspect ratio
                height((page.pageData.pageViewWidth - 30.0f) * 150 / 345)
                alignSelfCenter()
                marginTop(10.0f)
                src(ImageUri.pageAssets("more_vip_rights_banner_ohos.webp"))
            }
        }
    }
}
