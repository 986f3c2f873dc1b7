/*
 * Builds the refresh header's PAG view and stores its ViewRef in the shared pagViewRef holder, so
 * the refresh state callback can play or stop it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.views.PAGView
import kotlin.jvm.internal.Ref

internal class PendingPaymentPagePagBlock(private val pagViewRef: Ref.ObjectRef<ViewRef<PAGView>>) : (PAGView) -> Unit {
    override fun invoke(it: PAGView) {
        with(it) { ref(PendingPaymentPagePagRefBlock(pagViewRef)) }
        it.attr(PendingPaymentPagePagAttrBlock)
    }
}
