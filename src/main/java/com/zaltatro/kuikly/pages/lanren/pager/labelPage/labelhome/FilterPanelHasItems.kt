/*
 * Returns, as a condition value, whether the page's resourceItems is non-empty.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

internal class FilterPanelHasItems(private val page: LabelHomePage) : () -> Any {

    override fun invoke(): Any = page.resourceItems.isNotEmpty()
}
