/*
 * Content of the if-branch of the list condition: creates a List whose attributes and children
 * come from PendingPaymentList bound to this page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.List

internal class PendingPaymentListVif(private val page: PendingPaymentPage) : Function1<ConditionView, Unit> {
    override fun invoke(view: ConditionView) {
        view.List(PendingPaymentList(page))
    }
}
