/*
 * Builds the history header row: HistoryRowAttr styling, a HistoryRowTitle text, then the
 * HistoryRowContent container.
 */
package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.view

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

internal class HistoryRow(private val ctx: SearchUserHistoryView) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(HistoryRowAttr)
        view.Text(HistoryRowTitle)
        // Only this child takes ctx; the title is a fixed builder with no state.
        view.View(HistoryRowContent(ctx))
    }
}
