/*
 * Condition that is true when the page holds at least one label.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

internal class LabelNonEmptyLambda(
    private val ctx: LRBookshelfFollowPage,
) : () -> Boolean {
    override fun invoke(): Boolean {
        return ctx.labelList.isNotEmpty()
    }
}
