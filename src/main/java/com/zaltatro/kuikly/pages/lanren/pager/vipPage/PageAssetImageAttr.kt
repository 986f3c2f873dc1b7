/*
 * Styles an image pinned absolutely to its parent's right edge, with its source chosen by
 * pageAssetKey for page.userInfo.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

class PageAssetImageAttr(private val page: VipPage) : (ImageAttr) -> Unit {
    override fun invoke(attrs: ImageAttr) {
        attrs.positionAbsolute()
        attrs.right(0f)
        // Height is width times heightRatio, so widthRatio 200 and heightRatio 0.5 give a 200 by
        // 100 image.
        attrs.size((page.widthRatio), (page.widthRatio * page.heightRatio))
        attrs.src(
            ImageUri.pageAssets(page.pageAssetKey(page.userInfo)).toUrl("VipPage")
        )
    }
}
