/*
 * True only when the dynamic list is empty while launchedAnnouncerList is not, which gates the
 * no-dynamic view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

internal class AnnouncerEmptyCondition(
    private val page: LRBookshelfFollowPage,
) : () -> Boolean {
    override fun invoke(): Boolean = page.launchedAnnouncerDynamicList.isEmpty() && page.launchedAnnouncerList.isNotEmpty()
}
