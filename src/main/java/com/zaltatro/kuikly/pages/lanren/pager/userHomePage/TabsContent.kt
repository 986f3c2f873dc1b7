package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.views.TabsView

// 标签内容
internal fun TabsContent(userHomePage: UserHomePage): (TabsView.() -> Unit) = {
    attr(TabsLayoutAttr(userHomePage))
    vforIndex(TabItemsProvider(userHomePage), TabItemLoop(userHomePage))
}
