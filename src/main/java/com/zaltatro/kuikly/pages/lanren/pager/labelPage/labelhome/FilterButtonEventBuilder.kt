/*
 * Registers FilterButtonClickHandler as the filter button's click handler, so clicks toggle the
 * page's hover filter panel.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.view.FilterButtonViewEvent

internal class FilterButtonEventBuilder(private val page: LabelHomePage) : (FilterButtonViewEvent) -> Unit {
    override fun invoke(event: FilterButtonViewEvent) {
        event.click(FilterButtonClickHandler(page))
    }
}
