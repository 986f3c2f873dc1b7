/*
 * Condition-branch builder that adds a no-data view to the given ConditionView, set up by
 * VipPageBodyNoDataBlock.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.noDataView
import com.tencent.kuikly.core.directives.ConditionView

internal object VipPageBodyNoDataVifBlock : Function1<ConditionView, Unit> {
    override fun invoke(conditionView: ConditionView) {
        conditionView.noDataView(VipPageBodyNoDataBlock)
    }
}
