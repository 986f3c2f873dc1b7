/*
 * Applies FilterPanelAttr to a filter panel, binding its list and selection to this page's state.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.view.FilterPanelView

internal class FilterPanelBuilder(private val page: LabelHomePage) : (FilterPanelView) -> Unit {
    override fun invoke(filterPanel: FilterPanelView) {
        filterPanel.attr(FilterPanelAttr(page))
    }
}
