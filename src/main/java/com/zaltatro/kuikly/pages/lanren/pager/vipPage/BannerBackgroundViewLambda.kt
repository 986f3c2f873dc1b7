/*
 * Applies BannerBackgroundAttrLambda's fade-band styling to the given div, reading sizes from the
 * same page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.tencent.kuikly.core.views.DivView

class BannerBackgroundViewLambda(private val page: VipPage) : (DivView)->Unit {

    override fun invoke(self: DivView) {
        self.attr(BannerBackgroundAttrLambda(page))
    }
}
