/*
 * Reacts to footer state changes by asking the page to open more labels.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.FooterRefreshState

internal class FooterRefreshStateLambda(
    private val ctx: LRBookshelfFollowPage,
) : (FooterRefreshState) -> Unit {
    override fun invoke(it: FooterRefreshState) {
        // Only REFRESHING triggers it, and every other state is ignored.
        if (it == FooterRefreshState.REFRESHING) {
            LRBookshelfFollowPage.openLabelMoreOf(ctx)
        }
    }
}
