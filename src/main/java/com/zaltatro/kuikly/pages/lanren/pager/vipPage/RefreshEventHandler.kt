/*
 * Subscribes to the refresh view's state changes and routes each new state to
 * RefreshStateChangeHandler for the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.tencent.kuikly.core.views.RefreshEvent

class RefreshEventHandler(
    private val ctx: VipPage
) : (RefreshEvent) -> Unit {
    override fun invoke(refreshEvent: RefreshEvent) {
        refreshEvent.refreshStateDidChange(RefreshStateChangeHandler(ctx))
    }
}
