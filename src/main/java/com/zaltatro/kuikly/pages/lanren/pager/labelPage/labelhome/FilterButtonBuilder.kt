/*
 * Configures a filter button with FilterButtonAttr for its panel-open state and
 * FilterButtonEventBuilder for clicks, both bound to the same page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.view.FilterButtonView

internal class FilterButtonBuilder(private val page: LabelHomePage) : (FilterButtonView) -> Unit {
    override fun invoke(filterButton: FilterButtonView) {
        filterButton.attr(FilterButtonAttr(page))
        filterButton.event(FilterButtonEventBuilder(page))
    }
}
