/*
 * Configures the refresh header by storing its reference on the page, applying ContentRefreshAttr,
 * adding a PAG animation view and listening for refresh state changes.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.tencent.kuikly.core.views.PAG
import com.tencent.kuikly.core.views.RefreshView

class ContentRefreshBuilder(
    private val ctx: VipPage
) : (RefreshView) -> Unit {
    override fun invoke(pull: RefreshView) {
        with(pull) {
            ref(RefreshViewRefHandler(ctx))
            attr(ContentRefreshAttr)
            PAG(PagViewBuilder(ctx))
            event(RefreshEventHandler(ctx))
        }
    }
}
