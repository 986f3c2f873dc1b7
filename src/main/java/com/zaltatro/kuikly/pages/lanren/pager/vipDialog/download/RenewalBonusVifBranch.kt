/*
 * Body of the renewal bonus vif branch: it adds the bonus view through renewalBonusVif and
 * configures it with RenewalBonusContent, and the footer shows it only while RenewalBonusCondition
 * holds.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase.renewalBonusVif
import com.tencent.kuikly.core.directives.ConditionView

internal class RenewalBonusVifBranch(
    private val view: VipDownloadPopupView,
) : (ConditionView) -> Unit {
    override fun invoke(conditionView: ConditionView) {
        conditionView.renewalBonusVif(RenewalBonusContent(view))
    }
}
