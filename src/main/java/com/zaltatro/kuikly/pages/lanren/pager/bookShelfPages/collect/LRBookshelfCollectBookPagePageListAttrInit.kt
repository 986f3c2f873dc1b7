/*
 * Places the page list absolutely to fill the page, moving it down while the tab bar is shown and
 * springing it into place when that flag changes.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.tencent.kuikly.core.base.Animation
import com.tencent.kuikly.core.views.PageListAttr
import theme.ThemeColors

/**
 * Configures the attributes of the page list; it moves below the tab bar while the bar is shown.
 */
internal class LRBookshelfCollectBookPagePageListAttrInit(
    private val page: LRBookshelfCollectBookPage
) : (PageListAttr)-> Unit {
    override fun invoke(p1: PageListAttr) {
        p1.positionAbsolute()
        // An offset of 41 clears the 38-high tab bar set in the bar attributes, leaving a 3-point
        // gap.
        if(page.pageState.isPageBarShown) {
            p1.top(41f)
        } else {
            p1.top(0f)
        }
        p1.animation(
            Animation.springEaseInOut(0.5f, 0.8f, 0f),
            page.pageState.isPageBarShown
        )
        p1.left(0f)
        p1.right(0f)
            p1.bottom(0f)
        p1.backgroundColor(ThemeColors.getPageBackground())
        p1.pageDirection(true)
        p1.pageItemWidth(page.pagerData.pageViewWidth)
        p1.keepItemAlive(false)
        p1.offscreenPageLimit(1)
        // With scrolling off, pages change only through calls such as scrollToPageIndex, which the
        // tab click handler makes.
        p1.scrollEnable(false)
        p1.defaultPageIndex(page.pageState.currentIndex)
    }
}
