/*
 * Applies PageAssetImageAttr to an image view built through the Image DSL.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.tencent.kuikly.core.views.ImageView

class PageAssetImageView(private val page: VipPage) : (ImageView) -> Unit {
    override fun invoke(view: ImageView) {
        view.attr(PageAssetImageAttr(page))
    }
}
