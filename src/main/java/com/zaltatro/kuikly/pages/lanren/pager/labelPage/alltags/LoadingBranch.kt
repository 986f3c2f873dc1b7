/*
 * Supplies a ConditionView's branch content by adding a loading-state view that LoadingBuilder
 * sets up.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.loadingState
import com.tencent.kuikly.core.directives.ConditionView

object LoadingBranch : (ConditionView) -> Unit {
    override fun invoke(it: ConditionView) {
        it.loadingState(LoadingBuilder)
    }
}
