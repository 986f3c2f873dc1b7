/*
 * Styles a div with VipLevelViewAttr and makes it clickable, so a tap opens the VIP level page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.tencent.kuikly.core.views.DivView

class VipLevelViewBuilder(
    private val traceId: String,
    private val page: VipPage,
) : (DivView) -> Unit {
    override fun invoke(attrs: DivView) {
        attrs.attr(VipLevelViewAttr(traceId, page))
        attrs.event(VipLevelEventHandler(page, traceId))
    }
}
