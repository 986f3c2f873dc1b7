/*
 * Body of the bonus entrance's vif branch: inside the condition view it adds the entrance through
 * bonusEntranceVif, configured by BonusEntranceCompose.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.views.bonusEntranceVif
import com.tencent.kuikly.core.directives.ConditionView

internal class BonusEntranceVifBranch(
    private val view: VipDownloadPopupView,
) : (ConditionView) -> Unit {
    override fun invoke(conditionView: ConditionView) {
        conditionView.bonusEntranceVif(BonusEntranceCompose(view))
    }
}
