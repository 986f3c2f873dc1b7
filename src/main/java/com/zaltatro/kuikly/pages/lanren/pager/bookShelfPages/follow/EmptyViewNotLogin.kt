/*
 * Applies the not-logged-in attributes from EmptyViewNotLoginAttr to the NotLoginView built for
 * the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NotLoginView

internal class EmptyViewNotLogin(
    private val page :LRBookshelfFollowPage
) : (NotLoginView) -> Unit {

    override fun invoke(view: NotLoginView) {
        view.attr(EmptyViewNotLoginAttr(page))
    }
}
