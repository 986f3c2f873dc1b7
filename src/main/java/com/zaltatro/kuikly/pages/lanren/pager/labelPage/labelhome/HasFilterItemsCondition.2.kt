/*
 * Shows the filter items only after a successful load, with filtering enabled and at least one
 * sort item.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.base.PageStateType

internal class HasFilterItemsCondition(private val page: LabelHomePage) : () -> Any? {
    override fun invoke(): Any? =
        page.pageState == PageStateType.LOAD_SUCCESS && page.isFilterEnabled && !page.sortItems.isEmpty()
}
