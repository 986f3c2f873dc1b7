/*
 * Stores the refresh view reference handed to it into the owning view's refreshRef, replacing any
 * reference held before.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.views.RefreshView

internal class RankingItemViewBody1_4_1(private val view: RankingItemView) : (ViewRef<RefreshView>) -> Unit {
    override fun invoke(it: ViewRef<RefreshView>) {
        view.refreshRef = it
    }
}
