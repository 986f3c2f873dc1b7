/*
 * Ref callback that hands the created RefreshView's ViewRef to the page by calling
 * bindRefreshView.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.views.RefreshView

internal class PendingPaymentPageRefViewBlock(private val ctx: PendingPaymentPage) : (ViewRef<RefreshView>) -> Unit {
    override fun invoke(it: ViewRef<RefreshView>) {
        ctx.bindRefreshView(it)
    }
}
