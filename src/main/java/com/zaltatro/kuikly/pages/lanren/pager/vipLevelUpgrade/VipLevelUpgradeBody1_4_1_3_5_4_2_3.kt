/*
 * Hands a text view to the attribute block that shows the product name, passing the popup view
 * through.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.views.TextView

internal class VipLevelUpgradeBody1_4_1_3_5_4_2_3(private val view: VipLevelUpgradePopupView) : Function1<TextView, Unit> {
    override fun invoke(textView: TextView) {
        textView.attr(VipLevelUpgradeBody1_4_1_3_5_4_2_3_1(view))
    }
}
