/*
 * Branch that adds the pay-type view, configured by PayTypeViewBox for the same panel.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.tencent.kuikly.core.directives.ConditionView

internal class PayTypeViewBranch(private val panel: PurchaseVIPPanel) :
    (ConditionView) -> Unit {
    override fun invoke(conditionView: ConditionView) {
        conditionView.payTypeView(PayTypeViewBox(panel))
    }
}
