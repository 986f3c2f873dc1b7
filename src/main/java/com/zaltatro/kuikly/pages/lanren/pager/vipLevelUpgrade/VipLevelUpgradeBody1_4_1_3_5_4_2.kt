/*
 * Builds a horizontal row that holds an icon and then the product name text. The row direction is
 * set before the children are added.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text

internal class VipLevelUpgradeBody1_4_1_3_5_4_2(private val view: VipLevelUpgradePopupView) : Function1<DivView, Unit> {
    override fun invoke(div: DivView) {
        div.attr(VipLevelUpgradeBody1_4_1_3_5_4_2_1)
        div.Image(VipLevelUpgradeBody1_4_1_3_5_4_2_2)
        // Only the text child needs the popup view, because the icon is static.
        div.Text(VipLevelUpgradeBody1_4_1_3_5_4_2_3(view))
    }
}
