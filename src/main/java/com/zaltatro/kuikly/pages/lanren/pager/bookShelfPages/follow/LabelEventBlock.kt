/*
 * Event block for one label tag that registers a click handler, built from the page and label,
 * which opens that label's home page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.DivEvent

internal class LabelEventBlock(
    private val page: LRBookshelfFollowPage,
    private val label: FollowLabel
) : (DivEvent) -> Unit {
    override fun invoke(event: DivEvent) {
        event.click(LabelClickHandler(page, label))
    }
}
