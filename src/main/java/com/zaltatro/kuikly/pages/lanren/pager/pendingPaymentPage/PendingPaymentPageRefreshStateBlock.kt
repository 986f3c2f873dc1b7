/*
 * Reacts to refresh state changes by playing or stopping the loading animation and by clearing the
 * page's refreshing flag.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.views.PAGView
import com.tencent.kuikly.core.views.RefreshViewState
import kotlin.jvm.internal.Ref

internal class PendingPaymentPageRefreshStateBlock(
    private val pagViewRef: Ref.ObjectRef<ViewRef<PAGView>>,
    private val ctx: PendingPaymentPage,
) : (RefreshViewState) -> Unit {
    override fun invoke(it: RefreshViewState) {
        // The loading animation only runs while refreshing
        when (it) {
            RefreshViewState.REFRESHING -> {
                // The ?. chain does nothing if the PAG ref has not been captured yet or holds no
                // view.
                pagViewRef.element?.view?.play()
                // Only the REFRESHING state resets the page's refreshing flag, and every other
                // state leaves it unchanged.
                ctx.refreshing = false
            }
            RefreshViewState.IDLE -> {
                pagViewRef.element?.view?.stop()
            }
            RefreshViewState.PULLING -> {
                pagViewRef.element?.view?.stop()
            }
            else -> {
            }
        }
    }
}
