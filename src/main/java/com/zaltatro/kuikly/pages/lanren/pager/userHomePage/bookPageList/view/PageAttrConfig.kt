/*
 * Sets the user home page attributes: first the page config from PageNameConfig, then the theme's
 * page background color.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.UserHomePageAttr
import com.zaltatro.kuikly.pages.lanren.pageConfig
import sn.ThemeColors

internal object PageAttrConfig: (UserHomePageAttr) -> Unit {
    override fun invoke(it: UserHomePageAttr) {
        it.pageConfig(PageNameConfig)

        it.backgroundColor(ThemeColors.pageBackgroundColor())
    }
}
