/*
 * Copies the page's hover filter panel flag into the button's showFilterPanel, so the button
 * tracks whether the panel is open.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.view.FilterButtonViewAttr

internal class FilterButtonAttr(private val page: LabelHomePage) : (FilterButtonViewAttr) -> Unit {
    override fun invoke(attr: FilterButtonViewAttr) {
        attr.showFilterPanel = page.readShowHoverFilterPanel()
    }
}
