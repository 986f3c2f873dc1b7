/*
 * Styles the loading animation as a 24 by 24 square placed 12 below the header top, loaded from
 * common assets with repeatCount set to 0.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.PAGViewAttr

internal object RankingItemViewBody1_8_1_2_3_2 : (PAGViewAttr) -> Unit {
    override fun invoke(pagViewAttr: PAGViewAttr) {
        pagViewAttr.marginTop(12f)
        pagViewAttr.size(24f, 24f)
        pagViewAttr.src(ImageUri.commonAssets("animation_loading.pag"))
        pagViewAttr.repeatCount(0)
    }
}
