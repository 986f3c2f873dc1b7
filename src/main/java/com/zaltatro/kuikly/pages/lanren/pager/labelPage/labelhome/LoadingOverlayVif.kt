/*
 * Conditional branch for the loading state that adds one view configured by LoadingOverlayDiv.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

internal class LoadingOverlayVif(private val page: LabelHomePage) : (ConditionView) -> Unit {
    override fun invoke(self: ConditionView) {
        self.View(LoadingOverlayDiv(page))
    }
}
