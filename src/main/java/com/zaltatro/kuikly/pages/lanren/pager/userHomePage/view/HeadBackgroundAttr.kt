/*
 * Places the header background as an absolute, full-width image, 246 high, from page assets; the
 * negative top margin raises it by the navigation bar height, so a 44 bar moves its top to -44.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

internal class HeadBackgroundAttr(
    private val navigationBarHeight: Float
) : (ImageAttr) -> Unit {
    override fun invoke(attr: ImageAttr) {
        attr.positionAbsolute()
        attr.left(0f)
        attr.right(0f)
        attr.top(0f)
        attr.height(246f)
        attr.marginTop(-navigationBarHeight)
        attr.src(ImageUri.pageAssets("user_home_head_bg.webp"))
    }
}
