/*
 * Passes the announcer list's ViewRef to the page through setAnnouncerListRefOf when the framework
 * supplies it, so the page keeps a handle to that list.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.views.ListView

internal class AnnouncerListRefCallback(
    private val page: LRBookshelfFollowPage,
) : (ViewRef<ListView<*, *>>) -> Unit {

    override fun invoke(it: ViewRef<ListView<*, *>>) {
        page.setAnnouncerListRefOf(it)
    }
}
