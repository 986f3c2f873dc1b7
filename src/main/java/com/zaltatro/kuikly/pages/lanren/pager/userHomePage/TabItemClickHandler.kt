package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.viewModel.TabItemModel
import com.tencent.kuikly.core.base.event.ClickParams

// 标签项点击处理：滚动到对应页面
internal fun TabItemClickHandler(userHomePage: UserHomePage, tabItem: TabItemModel): (ClickParams.() -> Unit) = {
    userHomePage.navUserName?.view?.scrollToPageIndex(tabItem.pageIndex(), true)
}
