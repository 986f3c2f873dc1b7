/*
 * Styles the SVIP image with the same right-pinned position and ratio-based size as the page-asset
 * image, but takes its source from svipAssetKey.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

class SvipAssetImageAttr(private val page: VipPage) : (ImageAttr) -> Unit {
    override fun invoke(attrs: ImageAttr) {
        attrs.positionAbsolute()
        attrs.right(0f)
        attrs.size((page.widthRatio), (page.widthRatio * page.heightRatio))
        attrs.src(
            ImageUri.pageAssets(page.svipAssetKey(page.userInfo)).toUrl("VipPage")
        )
    }
}
