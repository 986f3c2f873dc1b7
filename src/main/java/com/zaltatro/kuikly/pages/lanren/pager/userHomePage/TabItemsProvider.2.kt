/*
 * Supplies the loop's data, the view model's observable tab items; it throws if page.viewModel is
 * still null.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.viewModel.TabItemModel
import com.tencent.kuikly.core.reactive.collection.ObservableList

class TabItemsProvider(private val page: UserHomePage) : () -> ObservableList<TabItemModel> {
    override fun invoke() = page.viewModel!!.tabItems
}
