/*
 * Styles an absolutely positioned div as a horizontal fade band. Its size comes from the page's
 * width fields, and its right edge sits page.maxWidth in from the parent's right edge.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ColorStop
import com.tencent.kuikly.core.base.Direction
import com.tencent.kuikly.core.views.DivAttr
import kotlin.math.max

class BannerBackgroundAttrLambda(private val page: VipPage) : (DivAttr)->Unit {

    override fun invoke(self: DivAttr) {
        self.positionAbsolute()
        // Width never drops below 60, so a pageViewWidth of 40 gives 60.
        self.width(max(page.pagerData.pageViewWidth, 60f))
        self.height(page.maxWidth * page.bgHeightRatio)
        self.right(page.maxWidth)
        // The colour stays fully opaque from 0 to 0.2, fades to zero alpha by 0.9 and stays clear
        // to the end.
        self.backgroundLinearGradient(
            Direction.TO_RIGHT, ColorStop(
                Color(0xFFFFFDFA), .0f
            ), ColorStop(Color(0xFFFFFDFA), .2f), ColorStop(
                Color(0x00FFFDFA), .9f
            ), ColorStop(
                Color(0x00FFFDFA), 1f
            )
        )
    }
}
