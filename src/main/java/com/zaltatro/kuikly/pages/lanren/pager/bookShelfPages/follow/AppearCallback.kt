/*
 * On appear, the page's refresh flag is cleared before refreshOf runs, so later appear events skip
 * refreshing until the flag is set again.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

internal class AppearCallback(
    private val page: LRBookshelfFollowPage,
) : (Any?) -> Unit {

    override fun invoke(it: Any?) {
        if (page.needRefreshOf()) {
            page.setNeedRefreshOf(false)
            page.refreshOf()
        }
    }
}
