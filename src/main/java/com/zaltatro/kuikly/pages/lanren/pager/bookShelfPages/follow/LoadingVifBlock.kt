/*
 * Fills a conditional branch with a single Loading view, which LoadingBlock configures and
 * LoadingAttrBlock styles.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.Loading
import com.tencent.kuikly.core.directives.ConditionView

internal object LoadingVifBlock: (ConditionView) -> Unit {
    override fun invoke(conditionView: ConditionView) {
        conditionView.Loading(LoadingBlock)
    }
}
