/*
 * Reports whether the page holds more than six labels, so exactly six returns false.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

internal class LabelListOverflowCheck(private val page: LRBookshelfFollowPage) : () -> Boolean {
    override fun invoke(): Boolean = page.labelListOf().size > 6
}
