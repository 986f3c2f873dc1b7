/*
 * Sets up an absolutely positioned PAG animation at the parent's right edge and plays it from page
 * assets. Two named images inside the animation are swapped for level icons chosen from
 * page.vipModel.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.PAGScaleMode
import com.tencent.kuikly.core.views.PAGViewAttr
import pagext.replaceImages

class PagViewAttrLambda(private val page: VipPage) : (PAGViewAttr)->Unit {

    override fun invoke(self: PAGViewAttr) {
        self.positionAbsolute()
        val bgWith = page.bgWidth
        // Height uses the same ratio as the banner background, so a width of 375 with a ratio of
        // 0.5 gives 187.5.
        self.size(bgWith, bgWith * page.bgHeightRatio)
        self.right(0f)
        self.src(ImageUri.pageAssets(page.bgPagAsset).toUrl("VipPage"))
        self.repeatCount(0)
        self.scaleMode(PAGScaleMode.ZOOM)
        // swap the level images inside the PAG animation
        self.replaceImages("V1.png" to ImageUri.pageAssets(page.vipLevelIconAsset(page.vipModel)).toUrl("VipPage"), "V1过期.png" to ImageUri.pageAssets(page.expiredVipLevelIconAsset(page.vipModel)).toUrl("VipPage"))
    }
}
