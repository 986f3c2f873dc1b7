package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.viewModel.TabItemModel
import com.tencent.kuikly.core.directives.LoopDirectivesView
import com.tencent.kuikly.core.views.TabItem

// 标签项循环
internal fun TabItemLoop(userHomePage: UserHomePage): (LoopDirectivesView<TabItemModel>.(TabItemModel, Int, Int) -> Unit) = { tabItem, index, count ->
    TabItem(TabItemBuilder(userHomePage, tabItem))
}
