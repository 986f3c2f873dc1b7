/*
 * Styles a horizontal row inset 12 on the left and right and placed 20 below the previous element.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.views.DivAttr

internal object VipLevelUpgradeRowAttr : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.marginTop(20.0f)
        attr.flexDirectionRow()
        attr.marginLeft(12.0f)
        attr.marginRight(12.0f)
    }
}
