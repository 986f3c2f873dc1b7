/*
 * Fills the label scroller in order: first LabelScrollerAttr styling, then an optional footer
 * refresh, then the LabelItemsBlock content.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.FooterRefresh
import com.tencent.kuikly.core.views.ScrollerView
import com.tencent.kuikly.core.views.View

internal class LabelScrollerBlock(
    private val page: LRBookshelfFollowPage
) : (ScrollerView<*, *>) -> Unit {
    override fun invoke(scroller: ScrollerView<*, *>) {
        scroller.attr(LabelScrollerAttr(page))
        // On iOS no footer is added, so the load-more path through LabelFooterRefreshBlock never
        // runs there.
        if (!page.pagerData.isIOS) {
            scroller.FooterRefresh(LabelFooterRefreshBlock(page))
        }
        scroller.View(LabelItemsBlock(page))
    }
}
