/*
 * Binds a click on one label's view to a LabelClickListener, which opens that label's home page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.DivEvent

internal class LabelEventBinder(
    private val page: LRBookshelfFollowPage,
    private val label: FollowLabel
) : (DivEvent) -> Unit {
    override fun invoke(event: DivEvent) {
        event.click(LabelClickListener(page, label))
    }
}
