/*
 * Styles the loading view to be 107 high, drawn above its siblings on the theme background.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.zaltatro.kuikly.pages.lanren.common.others.LoadingViewAttr
import theme.ThemeColors

class LoadingStyleAttr(private val list: UserPageTrendsList) : (LoadingViewAttr) -> Unit {


    override fun invoke(attr: LoadingViewAttr) {
        attr.loadingHeight(107f)
        // Offset is 102 when either clupEnterInfo or folderEnterInfo is present, the same as the
        // folder row height; otherwise it is 0.
        attr.topOffset = if (list.clupEnterInfo == null && list.folderEnterInfo == null) 0f else 102f
        attr.zIndex(1)
        attr.backgroundColor(ThemeColors.background())


    }
}
