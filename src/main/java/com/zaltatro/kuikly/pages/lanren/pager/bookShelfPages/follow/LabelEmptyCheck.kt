/*
 * True only when the label dynamic list is empty while the announcer list still has entries.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

internal class LabelEmptyCheck(
    private val page: LRBookshelfFollowPage
) : () -> Any? {
    override fun invoke(): Any? {
        return page.labelDynamicListOf.isEmpty() && !page.announcerListOf.isEmpty()
    }
}
