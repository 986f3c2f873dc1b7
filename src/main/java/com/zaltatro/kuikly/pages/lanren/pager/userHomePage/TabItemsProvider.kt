package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.viewModel.TabItemModel
import com.tencent.kuikly.core.reactive.collection.ObservableList

// 标签项提供者
internal fun TabItemsProvider(userHomePage: UserHomePage): (() -> ObservableList<TabItemModel>) = {
    userHomePage.currentTab!!.tabItems()
}
