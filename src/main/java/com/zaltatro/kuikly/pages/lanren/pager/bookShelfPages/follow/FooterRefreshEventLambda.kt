/*
 * Subscribes to refresh-state changes on the label footer and routes each change to
 * FooterRefreshStateLambda bound to the same page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.FooterRefreshEvent

internal class FooterRefreshEventLambda(
    private val ctx: LRBookshelfFollowPage,
) : (FooterRefreshEvent) -> Unit {
    override fun invoke(it: FooterRefreshEvent) {
        it.refreshStateDidChange(FooterRefreshStateLambda(ctx))
    }
}
