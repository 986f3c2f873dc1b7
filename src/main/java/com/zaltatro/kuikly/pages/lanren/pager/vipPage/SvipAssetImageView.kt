/*
 * Applies SvipAssetImageAttr to an image view, giving it the SVIP asset image.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.tencent.kuikly.core.views.ImageView

class SvipAssetImageView(private val page: VipPage) : (ImageView) -> Unit {
    override fun invoke(view: ImageView) {
        view.attr(SvipAssetImageAttr(page))
    }
}
