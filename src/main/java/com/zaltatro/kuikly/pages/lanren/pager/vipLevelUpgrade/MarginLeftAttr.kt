/*
 * Gives a div a left margin supplied by the caller; BadgeRow passes its own margin here.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.views.DivAttr

internal class MarginLeftAttr(
    private val margin: Float
) : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.marginLeft(margin)
    }
}
