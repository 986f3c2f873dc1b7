/*
 * Sets flex to 1 so the div grows to take up the leftover space along its parent's main axis.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.views.DivAttr

internal object VipLevelUpgradeFlexAttr : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.flex(1.0f)
    }
}
