/*
 * Binds nav bar attributes to page state: status bar top padding, whether the name shows, the
 * label name, and the all-label toggle.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.base.PageStateType
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.view.LabelNavBarViewAttr

internal class NavBarAttr(private val page: LabelHomePage) : (LabelNavBarViewAttr) -> Unit {
    override fun invoke(attr: LabelNavBarViewAttr) {
        attr.paddingTop(page.pagerData.statusBarHeight)
        attr.showName = page.readNavIsShowName()
        // Falls back to an empty name while label detail is null.
        attr.labelName = page.readLabelDetail()?.labelName ?: ""
        attr.showAllLabel = page.readLoadState() == PageStateType.LOAD_SUCCESS
    }
}
