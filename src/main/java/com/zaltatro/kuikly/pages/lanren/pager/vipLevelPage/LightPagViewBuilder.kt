/*
 * Configures the PAG view inside the refresh header, passing PagViewRefBinder as its ref callback
 * and styling it with PagViewStyleAttr.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.views.PAGView

internal class LightPagViewBuilder(private val ctx: VipLevelPage) : Function1<PAGView, Unit> {
    override fun invoke(pagView: PAGView) {
        with(pagView) { ref(PagViewRefBinder(ctx)) }
        pagView.attr(PagViewStyleAttr)
    }
}
