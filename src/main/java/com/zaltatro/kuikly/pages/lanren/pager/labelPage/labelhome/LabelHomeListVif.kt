/*
 * Conditional branch that places one List, whose setup LabelHomeListBuilder does for the same
 * page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.List

internal class LabelHomeListVif(private val page: LabelHomePage) : (ConditionView) -> Unit {
    override fun invoke(self: ConditionView) {
        self.List(LabelHomeListBuilder(page))
    }
}
