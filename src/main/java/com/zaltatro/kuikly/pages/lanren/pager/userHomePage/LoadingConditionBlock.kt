/*
 * Builds the loading-or-error switch inside a condition view: the loading image while the page is
 * loading, and the network error view otherwise.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.vif

internal class LoadingConditionBlock(
    private val page: UserHomePage,
    private val loadingHeight: Float
) : (ConditionView) -> Unit {

    override fun invoke(conditionView: ConditionView) {
        conditionView.vif(IsLoadingCheck(page), LoadingImageVifBlock(loadingHeight, page))
        // The velse branch covers every state that IsLoadingCheck rejects, so IDLE also shows the
        // error view if this switch is rendered.
        conditionView.velse(NetworkErrorVelseBlock(page))
    }
}
