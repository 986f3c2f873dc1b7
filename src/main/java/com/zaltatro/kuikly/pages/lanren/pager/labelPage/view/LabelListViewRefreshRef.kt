/*
 * Stores the refresh view's ref on the list view so the state handler can later call endRefresh
 * through it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.views.RefreshView

internal class LabelListViewRefreshRef(val ctx: LabelListView) : (ViewRef<RefreshView>) -> Unit {
    override fun invoke(ref: ViewRef<RefreshView>) {
        ctx.refreshRef = ref
    }
}
