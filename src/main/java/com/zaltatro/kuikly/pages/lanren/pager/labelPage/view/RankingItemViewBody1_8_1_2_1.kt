/*
 * Keeps the refresh view reference in the owning view's refreshRef, the same field the
 * network-error branch also writes.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.views.RefreshView

internal class RankingItemViewBody1_8_1_2_1(private val view: RankingItemView) : (ViewRef<RefreshView>) -> Unit {
    override fun invoke(it: ViewRef<RefreshView>) {
        view.refreshRef = it
    }
}
