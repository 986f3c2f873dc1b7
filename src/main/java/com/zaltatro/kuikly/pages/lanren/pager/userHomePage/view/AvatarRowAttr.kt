/*
 * Lays out a page-wide row 80 high, matching the avatar height, with an 8 top margin.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivAttr

internal object AvatarRowAttr : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.width(attr.pagerData.pageViewWidth)
        attr.height(80f)
        attr.marginTop(8f)
        attr.flexDirectionRow()
    }
}
