/*
 * Registers ClearAllClick as the label's click handler and passes along the history view so the
 * click can change its state.
 */
package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.view

import com.tencent.kuikly.core.views.TextEvent

internal class ClearAllTextEvent(private val ctx: SearchUserHistoryView) : (TextEvent) -> Unit {
    override fun invoke(event: TextEvent) {
        event.click(ClearAllClick(ctx))
    }
}
