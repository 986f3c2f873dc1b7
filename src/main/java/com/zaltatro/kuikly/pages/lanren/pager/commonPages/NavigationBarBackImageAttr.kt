/*
 * Pins a 24 by 24 back icon from common assets at absolute position left 12, top 10. In the
 * 44-high content row, 10 above plus 24 tall leaves 10 below, so the icon sits vertically
 * centered.
 */
package com.zaltatro.kuikly.pages.lanren.pager.commonPages

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

internal class NavigationBarBackImageAttr(private val ctx: NavigationBar) : (ImageAttr) -> Unit {
    override fun invoke(p1: ImageAttr) {
        p1.positionAbsolute()
        p1.left(12f)
        p1.top(10f)
        p1.size(24f, 24f)
        p1.src(ImageUri.commonAssets("nav_back.webp"))
    }
}
