/*
 * Builds the icon div with IconDivAttr as its only setting and no children.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelGrowthPage

import com.tencent.kuikly.core.views.DivView

internal object IconDivBuilder : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(IconDivAttr)
    }
}
