/*
 * Stores the footer's view ref in page.launchedAnnouncerFooterRef, overwriting any earlier ref, so
 * the page keeps a handle to the current footer.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.component.LRFooterRefresh
import com.tencent.kuikly.core.base.ViewRef

internal class AnnouncerFooterRefBuilder(
    private val page: LRBookshelfFollowPage,
) : (ViewRef<LRFooterRefresh>) -> Unit {
    override fun invoke(it: ViewRef<LRFooterRefresh>) {
        page.launchedAnnouncerFooterRef = it
    }
}
