/*
 * Assembles the pull-to-refresh header: it binds its ref to the page, centers it, adds the PAG
 * loading animation and attaches the state listener.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.views.PAG
import com.tencent.kuikly.core.views.PAGView
import com.tencent.kuikly.core.views.RefreshView
import kotlin.jvm.internal.Ref

internal class PendingPaymentPageRefreshBlock(private val ctx: PendingPaymentPage) : (RefreshView) -> Unit {
    override fun invoke(it: RefreshView) {
        with(it) { ref(PendingPaymentPageRefViewBlock(ctx)) }
        it.attr(PendingPaymentPageRefreshAttrBlock)
        // The PAG ref callback and the state listener share this one holder, which links the
        // animation view to refresh states.
        val pagViewRef: Ref.ObjectRef<ViewRef<PAGView>> = Ref.ObjectRef()
        it.PAG(PendingPaymentPagePagBlock(pagViewRef))
        it.event(PendingPaymentPageRefreshEventBlock(pagViewRef, ctx))
    }
}
