/*
 * Styles a layer pinned absolutely to the full page width and height, placed behind its siblings
 * with zIndex -2.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.views.DivAttr

internal object BackgroundLayerAttr : Function1<DivAttr, Unit> {
    override fun invoke(attr: DivAttr) {
        attr.positionAbsolute()
        attr.width(attr.pagerData.pageViewWidth)
        attr.height(attr.pagerData.pageViewHeight)
        attr.zIndex(-2)
    }
}
