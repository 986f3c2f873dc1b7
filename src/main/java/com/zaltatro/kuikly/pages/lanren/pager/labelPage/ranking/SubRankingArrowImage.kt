/*
 * Styles an ImageView as a fixed 27 by 45 image with a 1 point bottom margin, loading a page asset
 * resolved for SubRankingPage.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.ranking

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageView

internal object SubRankingArrowImage : Function1<ImageView, Unit> {
    override fun invoke(attr: ImageView) {
        attr.attr {
            width(27f)
            height(45f)
            marginBottom(1f)
            src(ImageUri.pageAssets("icon_ellipse_lift.webp").toUrl("SubRankingPage"))
        }
    }
}
