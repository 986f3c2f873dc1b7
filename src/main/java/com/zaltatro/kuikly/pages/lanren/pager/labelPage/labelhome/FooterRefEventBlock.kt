/*
 * Registers the footer's load-more event, wiring it to a FooterRefreshAction that calls back into
 * the same page instance.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.component.LRFooterRefreshEvent

class FooterRefEventBlock(
    private val ctx: LabelHomePage
) : (LRFooterRefreshEvent) -> Unit {
    override fun invoke(view: LRFooterRefreshEvent) {
        view.onLoadMore(FooterRefreshAction(ctx))
    }
}
