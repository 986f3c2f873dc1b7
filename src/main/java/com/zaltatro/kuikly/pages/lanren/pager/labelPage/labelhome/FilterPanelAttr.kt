/*
 * Sets the filter panel to flex 1 and fills it with the page's filter head list and the selected
 * index.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.view.FilterPanelViewAttr

internal class FilterPanelAttr(private val page: LabelHomePage) : (FilterPanelViewAttr) -> Unit {
    override fun invoke(attr: FilterPanelViewAttr) {
        attr.flex(1f)
        attr.filterList = page.readFilterHead()
        attr.selected = page.readFilterSelectIndex()
    }
}
