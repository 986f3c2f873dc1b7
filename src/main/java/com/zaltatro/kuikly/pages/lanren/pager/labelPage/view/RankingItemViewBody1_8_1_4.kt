/*
 * Supplies the owning view's observable ranking list itself, not a copy, so the source always
 * reflects the current contents of rankingsList.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.RankingItem
import com.tencent.kuikly.core.reactive.collection.ObservableList

internal class RankingItemViewBody1_8_1_4(private val view: RankingItemView) : () -> ObservableList<RankingItem> {
    override fun invoke(): ObservableList<RankingItem> {
        return view.rankingsList
    }
}
