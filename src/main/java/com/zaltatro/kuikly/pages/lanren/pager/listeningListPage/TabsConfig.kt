/*
 * Configures the page's tab bar with a fixed height and top margin, the theme background, the
 * indicator for each tab, and a start index taken from the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.tencent.kuikly.core.views.TabsAttr
import sn.ThemeColors

/** Tabs 配置 */
internal class TabsConfig(private val page: ListeningListPage) : ((TabsAttr) -> Unit) {
    override fun invoke(tabs: TabsAttr) {
        tabs.marginTop(10f)
        tabs.height(52f)
        tabs.defaultInitIndex(page.cachedIndex)
        tabs.backgroundColor(ThemeColors.instance.primary())
        tabs.indicatorInTabItem(IndicatorInTabItem)
        // Scroll params are applied only when the page has them, and a null skips the call.
        page.scrollParams?.let { tabs.scrollParams(it) }
    }
}
