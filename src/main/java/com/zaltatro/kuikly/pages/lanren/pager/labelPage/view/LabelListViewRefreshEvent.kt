/*
 * Routes each refresh state change of the pull-to-refresh view to a
 * LabelListViewRefreshStateChange for the same list view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.views.RefreshEvent

internal class LabelListViewRefreshEvent(val ctx: LabelListView) : (RefreshEvent) -> Unit {
    override fun invoke(event: RefreshEvent) {
        event.refreshStateDidChange(LabelListViewRefreshStateChange(ctx))
    }
}
