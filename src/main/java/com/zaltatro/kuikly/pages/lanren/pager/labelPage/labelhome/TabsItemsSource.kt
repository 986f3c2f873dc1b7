/*
 * Supplies the page's observable rankings list to the tab loop, returning the page's own list
 * rather than building a new one.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.RankingInfo
import com.tencent.kuikly.core.reactive.collection.ObservableList

internal class TabsItemsSource (private val page: LabelHomePage) : () -> ObservableList<RankingInfo> {
    override fun invoke(): ObservableList<RankingInfo> {
        return page.rankingsList
    }

}
