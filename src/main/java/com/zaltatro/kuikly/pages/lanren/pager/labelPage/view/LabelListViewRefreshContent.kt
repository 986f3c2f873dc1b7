package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.views.RefreshView
import com.tencent.kuikly.core.views.Text

internal class LabelListViewRefreshContent(val ctx: LabelListView) : (RefreshView) -> Unit {
    override fun invoke(refresh: RefreshView) {
        // ref is a member extension, so the view must also be the implicit receiver
        with(refresh) { ref(LabelListViewRefreshRef(ctx)) }
        refresh.attr(LabelListViewRefreshAttr)
        refresh.Text(LabelListViewRefreshText)
        refresh.event(LabelListViewRefreshEvent(ctx))
    }
}
