/*
 * Hands a text view to the attribute block for the upgrade hint line, passing the popup view
 * through.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.views.TextView

internal class VipLevelUpgradeBody1_4_1_3_5_4_4(private val view: VipLevelUpgradePopupView) : Function1<TextView, Unit> {
    override fun invoke(textView: TextView) {
        textView.attr(VipLevelUpgradeBody1_4_1_3_5_4_4_1(view))
    }
}
