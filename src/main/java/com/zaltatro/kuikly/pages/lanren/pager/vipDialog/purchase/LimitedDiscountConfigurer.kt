/*
 * Lays out the limited-discount block as a container with the pill followed by a small corner
 * image; only the pill needs the panel, while the container and image use stateless objects.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.View

/**
 * 限时优惠配置器
 * 
 * 配置限时优惠容器视图，包含标签和角标图片
 */
internal class LimitedDiscountConfigurer(
    private val panel: PurchaseVIPPanel
) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(LimitedDiscountContainerAttr)
        view.View(LimitedDiscountBadgeConfigurer(panel))
        view.Image(LimitedDiscountCornerImageConfigurer)
    }
}
