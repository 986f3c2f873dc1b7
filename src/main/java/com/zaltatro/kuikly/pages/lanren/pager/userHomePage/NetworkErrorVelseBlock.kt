/*
 * The velse body: it adds a NetworkErrorView to the condition view, and NetworkErrorViewBlock then
 * sets it up.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.view.status.NetworkErrorView
import com.tencent.kuikly.core.directives.ConditionView

internal class NetworkErrorVelseBlock(
    private val page: UserHomePage
) : (ConditionView) -> Unit {

    override fun invoke(conditionView: ConditionView) {
        conditionView.NetworkErrorView(NetworkErrorViewBlock(page))
    }
}
