/*
 * Gives the icon div a width of 24 and a gap of 12 on its left.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelGrowthPage

import com.tencent.kuikly.core.views.DivAttr

internal object IconDivAttr : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.width(24f)
        attr.marginLeft(12f)
    }
}
