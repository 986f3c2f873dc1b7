/*
 * Builds the price block, a div 60 high with centered children, that holds one rich text made of
 * the currency sign and the price.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.RichText

internal class VipLevelUpgradeBody1_4_1_3_5_4_3(private val view: VipLevelUpgradePopupView) : Function1<DivView, Unit> {
    override fun invoke(div: DivView) {
        div.attr(VipLevelUpgradeBody1_4_1_3_5_4_3_1)
        // The popup view goes to the rich text because the price span reads the suite from it.
        div.RichText(VipLevelUpgradeBody1_4_1_3_5_4_3_2(view))
    }
}
