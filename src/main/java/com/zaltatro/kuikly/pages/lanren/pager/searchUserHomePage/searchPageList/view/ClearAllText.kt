/*
 * Builds the clear-all label by applying the static ClearAllTextAttr styling and wiring clicks
 * through ClearAllTextEvent to the same history view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.view

import com.tencent.kuikly.core.views.TextView

internal class ClearAllText(private val ctx: SearchUserHistoryView) : (TextView) -> Unit {
    override fun invoke(text: TextView) {
        text.attr(ClearAllTextAttr)
        text.event(ClearAllTextEvent(ctx))
    }
}
