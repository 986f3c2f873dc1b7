/*
 * Builds the VIP level block in order: PagViewAttr on the container, a PAG child, a branch shown
 * while VipLevelCondition holds, then the clickable level view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.PAG
import com.tencent.kuikly.core.views.View

class VipLevelViewContent(
    private val page: VipPage,
    private val traceId: String,
) : (DivView) -> Unit {
    override fun invoke(attrs: DivView) {
        attrs.attr(PagViewAttr)
        attrs.PAG(PagViewContent(page))
        attrs.vif(VipLevelCondition(page), VipLevelElse(page))
        // VipLevelViewBuilder takes traceId first, unlike the page-first order the other builders
        // use.
        attrs.View(VipLevelViewBuilder(traceId, page))
    }
}
