/*
 * Content of the network-error branch: adds the shared networkErrorBranch view to the condition
 * view, configured for this page by NetworkErrorBuilder.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.networkErrorBranch
import com.tencent.kuikly.core.directives.ConditionView

internal class NetworkErrorVelseif(private val page: PendingPaymentPage) : Function1<ConditionView, Unit> {
    override fun invoke(view: ConditionView) {
        view.networkErrorBranch(NetworkErrorBuilder(page))
    }
}
