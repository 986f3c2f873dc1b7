/*
 * Applies the shared corner image attributes; as an object it holds no state, so one instance
 * serves every build.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.tencent.kuikly.core.views.ImageView

/**
 * 限时优惠角标图片配置器
 * 
 * 配置限时优惠角标图片
 */
internal object LimitedDiscountCornerImageConfigurer : (ImageView) -> Unit {
    override fun invoke(view: ImageView) {
        view.attr(LimitedDiscountCornerImageAttr)
    }
}
