package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.views.PageListView

// 页面列表引用处理
internal fun PageListRefHandler(userHomePage: UserHomePage): (ViewRef<PageListView<*, *>>.() -> Unit) = {
    userHomePage.onPageListRef(this)
}
