/*
 * Renders one PageList page for each tab title. An exact title match picks the page's announcer
 * builder or its label builder.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.directives.LoopDirectivesView
import com.tencent.kuikly.core.views.View

internal class PageListItemRenderer(
    private val page: LRBookshelfFollowPage,
) : (LoopDirectivesView<String>, String, Int, Int) -> Unit {

    override fun invoke(vforIndex: LoopDirectivesView<String>, item: String, index: Int, count: Int) {
        when (item) {
            "主播" -> page.buildAnnouncerPageOf().invoke(vforIndex)
            "标签" -> page.buildLabelPageOf().invoke(vforIndex)
            else -> {
                // Any other title gets a blank view, so every tab still has a page.
                vforIndex.View(EmptyDivInit)
            }
        }
    }
}
