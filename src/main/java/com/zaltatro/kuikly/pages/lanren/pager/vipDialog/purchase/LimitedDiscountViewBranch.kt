/*
 * Supplies the branch for the limited-discount area, adding one View configured by a
 * LimitedDiscountViewBox for the same panel.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

internal class LimitedDiscountViewBranch(private val panel: PurchaseVIPPanel) :
    (ConditionView) -> Unit {
    override fun invoke(conditionView: ConditionView) {
        conditionView.View(LimitedDiscountViewBox(panel))
    }
}
