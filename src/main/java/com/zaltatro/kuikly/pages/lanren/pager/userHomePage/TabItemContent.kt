/*
 * Lays out a tab's inner content as a row holding the title text, and passes the itemState from
 * the tab builder through to TabTitleText for selected styling.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.viewModel.TabItemModel
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.TabItemView
import com.tencent.kuikly.core.views.Text

// 标签项内容
internal fun TabItemContent(tabItem: TabItemModel, userHomePage: UserHomePage, itemState: TabItemView.ItemState): (DivView.() -> Unit) = {
    attr {
        RowDirectionAttr()
    }
    Text(TabTitleText(tabItem, userHomePage, itemState))
}
