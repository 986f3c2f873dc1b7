/*
 * Returns true, boxed as Any, only while the page's loadFollowDataState equals IS_LOADING; any
 * other state gives false.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.base.PageStateType

internal class IsLoadingCheck(val ctx: LRBookshelfFollowPage) : () -> Any {
    override fun invoke(): Any {
        return ctx.loadFollowDataState == PageStateType.IS_LOADING
    }
}
