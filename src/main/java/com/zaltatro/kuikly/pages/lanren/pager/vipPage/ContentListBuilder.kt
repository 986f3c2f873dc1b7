/*
 * Assembles the page's content list with attributes, a pull-to-refresh header, a branch picked by
 * the page's visibility condition, the page's own list content and a scroll listener.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.ListView
import com.tencent.kuikly.core.views.Refresh

class ContentListBuilder(
    private val ctx: VipPage
) : (ListView<*, *>) -> Unit {
    override fun invoke(listView: ListView<*, *>) {
        with(listView) {
            attr(ContentListAttr(ctx))
            Refresh(ContentRefreshBuilder(ctx))
            vif(ContentVisibleCondition(ctx), ContentVifBuilder(ctx))
            // velse pairs with the vif just before it, so the two must stay adjacent.
            velse(ContentVelseBuilder(ctx))
            ctx.listContentBuilder.invoke(listView)
            event(ContentListEventBuilder(ctx))
        }
    }
}
