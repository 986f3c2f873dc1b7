/*
 * The content of the network-error velseif branch: it adds a NetworkError component whose view
 * NetworkErrorViewBlock configures for the same page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NetworkError
import com.tencent.kuikly.core.directives.ConditionView

class NetworkErrorElseBranch(
    private val ctx: LabelHomePage
) : (ConditionView) -> Unit {
    override fun invoke(view: ConditionView) {
        view.NetworkError(NetworkErrorViewBlock(ctx))
    }
}
