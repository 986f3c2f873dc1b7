package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.layout.FlexAlign
import com.tencent.kuikly.core.views.TabItemAttr
import sn.ThemeColors

// 标签项样式
internal val TabItemStyle: (TabItemAttr.() -> Unit) = {
    width(pagerData.pageViewWidth / 2)
    alignItems(FlexAlign.CENTER)
    backgroundColor(ThemeColors.current.tabBackgroundColor())
}
