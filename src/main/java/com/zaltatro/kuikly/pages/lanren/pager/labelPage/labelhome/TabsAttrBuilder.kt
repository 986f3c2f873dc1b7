/*
 * Configures the tab strip's size, starting tab, per-item indicator and optional scroll
 * parameters.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.views.TabsAttr

internal class TabsAttrBuilder(private val page: LabelHomePage) : (TabsAttr) -> Unit {
    override fun invoke(p1: TabsAttr) {
        p1.flex(4f)
        p1.height(52f)
        // The strip opens on the page's lastLabelIndex.
        p1.defaultInitIndex(page.lastLabelIndex)
        p1.indicatorInTabItem(IndicatorInTabItemBuilder)

        // Scroll parameters are applied only when the page has them; otherwise the tabs keep their
        // defaults.
        page.scrollParams?.let { params ->
            p1.scrollParams(params)
        }
    }
}
