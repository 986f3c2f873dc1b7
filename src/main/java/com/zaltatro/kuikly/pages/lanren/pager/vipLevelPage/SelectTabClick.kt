/*
 * Handles a tap on a level tab in two phases: first it resets the tab list's scroll, then it
 * schedules the selection.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.zaltatro.kuikly.pages.common.postAfter
import com.tencent.kuikly.core.base.event.ClickParams
import com.tencent.kuikly.core.directives.scrollToPosition
import com.tencent.kuikly.core.views.TextEvent

/**
 * 点击选择等级
 */
internal class SelectTabClick(
    private val page: VipLevelPage,
    private val event: TextEvent,
    private val index: Int,
) : (ClickParams) -> Unit {
    override fun invoke(it: ClickParams) {
        // Scrolls the tab list back to its start without animation; nothing happens when no list
        // view is bound.
        VipLevelPage.listViewRef(page)?.view?.let { listView ->
            listView.scrollToPosition(0, 0f, false)
        }
        // After a delay of 100, posted through the tapped text's event, SelectTabAndScroll selects
        // the tab and jumps to its page.
        event.postAfter(100, SelectTabAndScroll(page, index))
    }
}
