/*
 * Fills the tab bar attributes from the list: it is hidden while the list is all empty and shows
 * publish, comment and post counts from anchorInfo.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view.UserPageTrendsList

private class BodyListContentTabAttrLambda(
    private val ctx: UserPageTrendsList,
) : (UserPageRendsTabAttr) -> Unit {
    override fun invoke(attr: UserPageRendsTabAttr) {
        ctx.run { attr.visibility(!isAllEmpty) }
        // Each count falls back to 0 when anchorInfo is null.
        attr.publishCount = ctx.anchorInfo?.publishCount ?: 0
        attr.commentCount = ctx.anchorInfo?.commentCount ?: 0
        attr.postCount = ctx.anchorInfo?.postCount ?: 0
    }
}
