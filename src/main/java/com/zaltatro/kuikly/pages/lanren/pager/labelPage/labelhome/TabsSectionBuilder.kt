/*
 * Builds the header row from its container attributes, then the tab strip for the page, then the
 * more entry, which comes after the tabs in child order.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Tabs
import com.tencent.kuikly.core.views.View

internal class TabsSectionBuilder(private val page: LabelHomePage) : Function1<DivView, Unit> {
    override fun invoke(view: DivView) {
        view.attr(TabsContainerAttr)

        view.Tabs(TabsBuilder(page))

        // "More" entry that opens the sub ranking page
        view.View(RankItemViewBuilder(page))
    }
}
