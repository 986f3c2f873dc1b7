/*
 * Applies NavBarAttr to the label nav bar so its padding, name and label toggle follow page state.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.view.LabelNavBarView

internal class NavBarBuilder(private val page: LabelHomePage) : (LabelNavBarView) -> Unit {
    override fun invoke(labelNavBar: LabelNavBarView) {
        labelNavBar.attr(NavBarAttr(page))
    }
}
