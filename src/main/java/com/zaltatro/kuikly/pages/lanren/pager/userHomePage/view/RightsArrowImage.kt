/*
 * Styles an ImageView as the arrow icon by applying RightsArrowImageAttr; it needs no context or
 * other state.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.ImageView

/**
 * 箭头图标 视图（ImageView）
 */
internal object RightsArrowImage : (ImageView) -> Unit {
    override fun invoke(imageView: ImageView) {
        imageView.attr(RightsArrowImageAttr)
    }
}
