package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.views.TabsAttr
import sn.ThemeColors

// 标签布局属性
internal fun TabsLayoutAttr(userHomePage: UserHomePage): (TabsAttr.() -> Unit) = {
    height(userHomePage.showCancelFollowDialog)
    paddingTop(12f)
    defaultInitIndex(userHomePage.defaultIndex)
    indicatorAlignCenter()
    backgroundColor(ThemeColors.current.tabBackgroundColor())
    indicatorInTabItem(IndicatorInTabItem())
    userHomePage.navIsShowFollowBtn?.let { scrollParams(it) }
}
