/*
 * Inside a condition view, adds a NetworkError view configured by NetworkErrorBuilder, so the
 * error screen with retry renders in that branch.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NetworkError
import com.tencent.kuikly.core.directives.ConditionView

internal class NetworkErrorCondition(private val page: LabelHomePage) : (ConditionView) -> Unit {
    override fun invoke(condition: ConditionView) {
        condition.NetworkError(NetworkErrorBuilder(page))
    }
}
