/*
 * Passes the footer refresh view's ViewRef to the page through setAnnouncerFooterViewOf when the
 * framework supplies it, so the page keeps a handle to the footer.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.views.FooterRefreshView

internal class FooterRefCallback(
    private val page: LRBookshelfFollowPage,
) : (ViewRef<FooterRefreshView>) -> Unit {

    override fun invoke(it: ViewRef<FooterRefreshView>) {
        page.setAnnouncerFooterViewOf(it)
    }
}
