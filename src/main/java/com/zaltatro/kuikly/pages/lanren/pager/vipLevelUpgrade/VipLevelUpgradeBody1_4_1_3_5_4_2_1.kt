/*
 * Makes a div place its children side by side in a row.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.views.DivAttr

internal object VipLevelUpgradeBody1_4_1_3_5_4_2_1 : Function1<DivAttr, Unit> {
    override fun invoke(attr: DivAttr) {
        attr.flexDirectionRow()
    }
}
