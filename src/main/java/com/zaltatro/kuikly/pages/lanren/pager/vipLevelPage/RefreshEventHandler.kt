/*
 * Registers a RefreshStateHandler on the refresh view's events, so each change of refresh state
 * reaches the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.views.RefreshEvent

internal class RefreshEventHandler(private val ctx: VipLevelPage) : Function1<RefreshEvent, Unit> {
    override fun invoke(evt: RefreshEvent) {
        evt.refreshStateDidChange(RefreshStateHandler(ctx))
    }
}
