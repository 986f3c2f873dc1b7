/*
 * Passes the condition view to EmptyStateViewHelper.loadingState with LoadingViewConfig; it is
 * stateless, so it is a shared object.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.zaltatro.kuikly.pages.lanren.common.others.EmptyStateViewHelper
import com.tencent.kuikly.core.directives.ConditionView

internal object LoadingStateConfig : (ConditionView) -> Unit {
    override fun invoke(it: ConditionView) {
        EmptyStateViewHelper.loadingState(it, LoadingViewConfig)
    }
}
