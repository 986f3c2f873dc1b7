/*
 * Fills the filter panel's div by applying FilterPanelBoxAttr, then adding FilterPanelList, then
 * showing FilterPanelHiddenView only while FilterPanelVisibleCond holds.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.View

internal class FilterPanelContentBuilder(private val page: LabelHomePage) : (DivView) -> Unit {

    override fun invoke(it: DivView) {
        it.attr(FilterPanelBoxAttr)
        it.View(FilterPanelList(page))
        it.vif(FilterPanelVisibleCond(page), FilterPanelHiddenView(page))
    }
}
