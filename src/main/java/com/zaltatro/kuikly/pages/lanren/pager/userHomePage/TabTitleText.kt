package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.viewModel.TabItemModel
import com.tencent.kuikly.core.views.TabItemView
import com.tencent.kuikly.core.views.TextView

// 标签标题文本
internal fun TabTitleText(tabItem: TabItemModel, userHomePage: UserHomePage, itemState: TabItemView.ItemState): (TextView.() -> Unit) = {
    attr(TabTitleAttr(tabItem, userHomePage, itemState))
}
