/*
 * Gives a DtElement the id "more_button", a fixed title parameter and a sub-title that depends on
 * the current tab, then marks it visible.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.DtElement

internal class MoreButtonElementBlock(val ctx: LRBookshelfFollowPage): (DtElement) -> Unit {
    override fun invoke(element: DtElement) {
        element.setId("more_button")
        // Tab index 0 picks the first sub-title, and every other index picks the second.
        element.setParams(mapOf(
            "lr_src_title" to "关注",
            "lr_src_sub_title" to if(ctx.curTabIndex == 0) "主播" else "标签"
        ))
        element.setVisible(true)
    }
}
