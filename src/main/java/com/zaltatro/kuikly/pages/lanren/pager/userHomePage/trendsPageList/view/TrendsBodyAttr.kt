/*
 * Applies page-level settings to the trends body: first the page config from TrendsBodyPageConfig
 * through dtPage, then the theme background color.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.zaltatro.kuikly.pages.lanren.dtPage
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.UserHomePageAttr
import theme.ThemeColors

object TrendsBodyAttr: (UserHomePageAttr) -> Unit {

    override fun invoke(attr: UserHomePageAttr) {
        attr.dtPage(TrendsBodyPageConfig)
        attr.backgroundColor(ThemeColors.background())
    }

}
