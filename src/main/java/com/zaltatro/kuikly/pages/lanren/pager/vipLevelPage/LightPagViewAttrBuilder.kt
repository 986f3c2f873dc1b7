/*
 * Applies LightPagAttr to a PAG view, tying that view to the page's light animation settings.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.views.PAGView

internal class LightPagViewAttrBuilder(private val ctx: VipLevelPage) : Function1<PAGView, Unit> {
    override fun invoke(pagView: PAGView) {
        pagView.attr(LightPagAttr(ctx))
    }
}
