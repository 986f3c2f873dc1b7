package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.views.DivEvent

/**
 * Row events; no handlers are registered.
 */
internal object RowEventLambda : (DivEvent) -> Unit {
    /**
     * Registers nothing, so the row itself handles no events.
     */
    override fun invoke(event: DivEvent) {
    }
}
