/*
 * Configures a horizontal scroller that is 119 high, fills spare space, scrolls and hides its
 * indicator, and reads the page's pagerData for platform settings.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.KRNestedScrollMode
import com.tencent.kuikly.core.views.ScrollerAttr

internal class AnnouncerScrollerAttrInit(
    private val page: LRBookshelfFollowPage,
) : (ScrollerAttr) -> Unit {

    override fun invoke(attr: ScrollerAttr) {
        attr.flex(1f)
        attr.height(119f)
        attr.scrollEnable(true)
        attr.flexDirectionRow()
        attr.showScrollerIndicator(false)
        // Only on Android, SELF_ONLY in both directions keeps scrolling inside this scroller
        // instead of sharing it with enclosing scrollers.
        if (page.pagerData.isAndroid) {
            attr.nestedScroll(KRNestedScrollMode.SELF_ONLY, KRNestedScrollMode.SELF_ONLY)
        }
    }
}
