/*
 * Returns true when the page's announcer list has at least one entry, boxed as Any? so it can
 * serve as a condition.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

internal class HasAnnouncersCheck(
    private val page: LRBookshelfFollowPage,
) : () -> Any? {

    override fun invoke(): Any? {
        return !page.getAnnouncerListOf().isEmpty()
    }
}
