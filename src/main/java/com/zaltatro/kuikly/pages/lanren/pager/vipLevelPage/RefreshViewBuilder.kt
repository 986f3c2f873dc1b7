/*
 * Builds the pull-to-refresh header. It binds the header's ref, applies RefreshStyleAttr, adds the
 * PAG animation view and then attaches the handler for refresh events.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.views.PAG
import com.tencent.kuikly.core.views.RefreshView

internal class RefreshViewBuilder(private val ctx: VipLevelPage) : Function1<RefreshView, Unit> {
    override fun invoke(rv: RefreshView) {
        with(rv) { ref(RefreshViewRefBinder(ctx)) }

        rv.attr(RefreshStyleAttr)

        rv.PAG(LightPagViewBuilder(ctx))

        rv.event(RefreshEventHandler(ctx))
    }
}
