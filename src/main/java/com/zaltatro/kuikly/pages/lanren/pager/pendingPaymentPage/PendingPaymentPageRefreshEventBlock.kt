/*
 * Subscribes to refresh state changes and forwards each new state to
 * PendingPaymentPageRefreshStateBlock, together with the shared PAG view holder and the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.views.PAGView
import com.tencent.kuikly.core.views.RefreshEvent
import kotlin.jvm.internal.Ref

internal class PendingPaymentPageRefreshEventBlock(
    private val pagViewRef: Ref.ObjectRef<ViewRef<PAGView>>,
    private val ctx: PendingPaymentPage,
) : (RefreshEvent) -> Unit {
    override fun invoke(it: RefreshEvent) {
        it.refreshStateDidChange(PendingPaymentPageRefreshStateBlock(pagViewRef, ctx))
    }
}
