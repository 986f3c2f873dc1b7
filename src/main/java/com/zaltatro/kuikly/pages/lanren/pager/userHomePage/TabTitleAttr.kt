/*
 * Sets a tab title's text and 16f size, then picks color and weight from whether the tab is
 * selected.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.viewModel.TabItemModel
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.viewModel.TabItemType
import com.tencent.kuikly.core.views.TabItemView
import com.tencent.kuikly.core.views.TextAttr
import sn.ThemeColors

// 标签标题样式
internal fun TabTitleAttr(tabItem: TabItemModel, userHomePage: UserHomePage, itemState: TabItemView.ItemState): (TextAttr.() -> Unit) = {
    text("${tabItem.title()}${if (tabItem.type() == TabItemType.BOOKS) userHomePage.headHeight else ""}")
    fontSize(16f)
    if (itemState.selected) {
        // Selected tab: selected theme color with weight 600, so it stands out.
        color(ThemeColors.current.selectedTextColor())
        fontWeight600()
    } else {
        // Any other state: normal theme color with regular weight 400.
        color(ThemeColors.current.normalTextColor())
        fontWeight400()
    }
}
