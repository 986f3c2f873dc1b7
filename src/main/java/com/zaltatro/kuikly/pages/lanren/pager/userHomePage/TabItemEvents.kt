package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.viewModel.TabItemModel
import com.tencent.kuikly.core.views.TabItemEvent

// 标签项事件
internal fun TabItemEvents(userHomePage: UserHomePage, tabItem: TabItemModel): (TabItemEvent.() -> Unit) = {
    click(TabItemClickHandler(userHomePage, tabItem))
}
