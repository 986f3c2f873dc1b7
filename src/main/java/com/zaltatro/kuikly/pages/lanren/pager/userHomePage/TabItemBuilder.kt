/*
 * Builds one tab for a TabItemModel: applies TabItemStyle, attaches TabItemEvents for clicks, then
 * adds TabItemContent, passing on the item state so the title can show selection.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.viewModel.TabItemModel
import com.tencent.kuikly.core.views.TabItemView
import com.tencent.kuikly.core.views.View

// 标签项构建
internal fun TabItemBuilder(userHomePage: UserHomePage, tabItem: TabItemModel): (TabItemView.(TabItemView.ItemState) -> Unit) = { itemState ->
    attr {
        TabItemStyle()
    }
    event(TabItemEvents(userHomePage, tabItem))
    View(TabItemContent(tabItem, userHomePage, itemState))
}
