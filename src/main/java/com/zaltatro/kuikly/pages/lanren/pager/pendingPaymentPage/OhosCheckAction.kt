/*
 * Returns the pager's isOhOs flag unchanged, through the () -> Any? function type.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

internal class OhosCheckAction(private val page: PendingPaymentPage) : () -> Any? {
    override fun invoke(): Any? {
        return page.pagerData.isOhOs
    }
}
