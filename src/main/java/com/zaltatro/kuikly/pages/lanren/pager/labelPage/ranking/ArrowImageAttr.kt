/*
 * Gives an image a fixed 23 by 45 size and sets its source to a page asset.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.ranking

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

internal object ArrowImageAttr : (ImageAttr) -> Unit {
    override fun invoke(attr: ImageAttr) {
        attr.apply {
            width(23f)
            height(45f)
            // The asset URL is resolved under the SubRankingPage page name.
            src(ImageUri.pageAssets("icon_ellipse_right.webp").toUrl("SubRankingPage"))
        }
    }
}
