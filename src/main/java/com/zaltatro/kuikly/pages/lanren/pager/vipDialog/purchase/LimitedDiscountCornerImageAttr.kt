/*
 * Holds stateless attributes for the small corner image, which is aligned to the end like its
 * container and loaded from the common assets.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

/**
 * 限时优惠角标图片属性配置
 * 
 * 配置限时优惠角标图片的布局和样式
 */
internal object LimitedDiscountCornerImageAttr : (ImageAttr) -> Unit {
    override fun invoke(attr: ImageAttr) {
        attr.marginTop(0f)
        // Width 16 comes first and height 8 second.
        attr.size(16f, 8f)
        attr.alignSelfFlexEnd()
        attr.src(ImageUri.commonAssets("purchase_vip_limit_discount_corner.webp"))
    }
}
