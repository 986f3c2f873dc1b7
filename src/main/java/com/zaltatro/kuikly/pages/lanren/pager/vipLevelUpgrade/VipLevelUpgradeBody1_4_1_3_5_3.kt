/*
 * Applies the shared attribute block VipLevelUpgradeBody1_4_1_3_5_3_1 to a div and keeps no state.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.views.DivView

internal object VipLevelUpgradeBody1_4_1_3_5_3 : Function1<DivView, Unit> {
    override fun invoke(div: DivView) {
        div.attr(VipLevelUpgradeBody1_4_1_3_5_3_1)
    }
}
