/*
 * Builds the done label by applying DoneTextAttr styling and attaching DoneTextEvent, which routes
 * clicks to DoneClick on the history view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.view

import com.tencent.kuikly.core.views.TextView

internal class DoneText(private val ctx: SearchUserHistoryView) : (TextView) -> Unit {
    override fun invoke(text: TextView) {
        text.attr(DoneTextAttr)
        text.event(DoneTextEvent(ctx))
    }
}
