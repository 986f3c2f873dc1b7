/*
 * Conditional branch that adds one loading view, styled through the stateless LoadingViewBlock and
 * LoadingViewAttrBlock objects.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.loadingView
import com.tencent.kuikly.core.directives.ConditionView

internal object LoadingViewVifBlock : (ConditionView) -> Unit {
    override fun invoke(self: ConditionView) {
        self.loadingView(LoadingViewBlock)
    }
}
