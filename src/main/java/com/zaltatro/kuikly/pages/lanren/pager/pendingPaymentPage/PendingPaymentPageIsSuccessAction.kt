/*
 * Predicate that returns true only when the page's pageState equals PageState.SUCCESS.value,
 * although the result is typed Any?.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.view.status.PageState

internal class PendingPaymentPageIsSuccessAction(private val ctx: PendingPaymentPage) : () -> Any? {
    override fun invoke(): Any? {
        return ctx.pageState == PageState.SUCCESS.value
    }
}
