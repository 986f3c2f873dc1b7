/*
 * Builds one purchase column from the popup view. It sets attributes first, then adds a name row,
 * a price block and a hint text in that order, which is the order they appear in.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

/**
 * The margin and the view are handed down, and only the attribute block uses the margin.
 */
internal class VipLevelUpgradeBody1_4_1_3_5_4(private val margin: Float, private val view: VipLevelUpgradePopupView) : Function1<DivView, Unit> {
    override fun invoke(div: DivView) {
        div.attr(VipLevelUpgradeBody1_4_1_3_5_4_1(margin, view))
        div.View(VipLevelUpgradeBody1_4_1_3_5_4_2(view))
        div.View(VipLevelUpgradeBody1_4_1_3_5_4_3(view))
        div.Text(VipLevelUpgradeBody1_4_1_3_5_4_4(view))
    }
}
