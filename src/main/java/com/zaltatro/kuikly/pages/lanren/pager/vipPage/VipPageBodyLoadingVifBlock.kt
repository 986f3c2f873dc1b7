/*
 * Condition-branch builder that adds a loading view to the given ConditionView, set up by
 * VipPageBodyLoadingBlock.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.loadingView
import com.tencent.kuikly.core.directives.ConditionView

internal object VipPageBodyLoadingVifBlock : Function1<ConditionView, Unit> {
    override fun invoke(conditionView: ConditionView) {
        conditionView.loadingView(VipPageBodyLoadingBlock)
    }
}
