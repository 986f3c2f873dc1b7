/*
 * Else branch of the list condition: hands the condition view to the page's buildElseBranch, which
 * builds all of its content.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.directives.ConditionView

internal class PendingPaymentListVelse(private val page: PendingPaymentPage) : Function1<ConditionView, Unit> {
    override fun invoke(view: ConditionView) {
        page.buildElseBranch(view)
    }
}
