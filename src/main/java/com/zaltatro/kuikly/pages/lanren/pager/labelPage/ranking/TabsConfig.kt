/*
 * Configures the tab strip: 52 high, with top corners rounded, tabs and indicator centred, the
 * theme background and IndicatorInTabItem as each tab's indicator.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.ranking

import com.tencent.kuikly.core.views.TabsAttr
import theme.ThemeColors

internal class TabsConfig(private val ctx: SubRankingPage) : (TabsAttr) -> Unit {
    override fun invoke(tabs: TabsAttr) {
        tabs.apply {
            height(52f)
            // The selected tab at start comes from the page's defaultIndex.
            defaultInitIndex(ctx.defaultIndex)
            indicatorAlignCenter()
            justifyContentCenter()
            borderRadius(12f, 12f, 0f, 0f)
            backgroundColor(ThemeColors.tabBackground)
            indicatorInTabItem(IndicatorInTabItem)
            // Scroll params are set only when the page holds some.
            ctx.scrollParams?.let { scrollParams(it) }
        }
    }
}
