/*
 * Else-branch content: the clear-all, separator and done labels, added in that order. Only the two
 * clickable labels need the history view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.view

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.Text

internal class HistoryRowVelse(private val ctx: SearchUserHistoryView) : (ConditionView) -> Unit {
    override fun invoke(conditionView: ConditionView) {
        conditionView.Text(ClearAllText(ctx))
        conditionView.Text(SeparatorText)
        conditionView.Text(DoneText(ctx))
    }
}
