/*
 * Pulls the price block up by 3 with a negative top margin, fixes its height at 60 and centers its
 * children.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.views.DivAttr

internal object VipLevelUpgradeBody1_4_1_3_5_4_3_1 : Function1<DivAttr, Unit> {
    override fun invoke(attr: DivAttr) {
        attr.marginTop(-3f)
        attr.height(60f)
        attr.alignItemsCenter()
    }
}
