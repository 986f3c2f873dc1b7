/*
 * Configures an image view as the not-logged-in header: absolutely placed at the top, full page
 * width, height at the 375:328 ratio, loading the bg_head asset for the VipPage page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageView

/**
 * 未登录头图
 */
internal class NotLoginHeadImage(
    private val page: VipPage
) : Function1<ImageView, Unit> {
    override fun invoke(imageView: ImageView) {
        with(imageView) {
            attr {
                positionAbsolute()
                top(0f)
                width(page.pageData.pageViewWidth)
                // 图片比例为 375:328
                height(page.pageData.pageViewWidth * 328f / 375f)
                // 背景图
                src(ImageUri.pageAssets("bg_head.webp").toUrl("VipPage"))
            }

        }
    }
}
