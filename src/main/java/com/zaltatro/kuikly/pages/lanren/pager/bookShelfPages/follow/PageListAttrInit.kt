/*
 * Sizes each PageList page from pagerData and starts on the first page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.PageListAttr

internal val PageListAttrInit: PageListAttr.() -> Unit = {
    flexDirectionRow()
    pageItemWidth(pagerData.pageViewWidth)
    pageItemHeight(pagerData.pageViewHeight - pagerData.statusBarHeight - 44 - 50)
    defaultPageIndex(0)
    offscreenPageLimit(1)//左右滑动页面内容可见
    scrollEnable(false)//不能左右滑动
}
