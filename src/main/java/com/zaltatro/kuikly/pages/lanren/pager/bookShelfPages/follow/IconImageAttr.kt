/*
 * Styles the 14 by 14 more-button icon and picks its image from the page's current tab index and
 * dark mode.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.ImageAttr

internal class IconImageAttr(private val page: LRBookshelfFollowPage) : (ImageAttr) -> Unit {
    override fun invoke(v: ImageAttr) {
        v.marginRight(4f)
        v.size(14f,14f)
        v.src(FollowTabIcons.moreIconUrl(page.getCurTabIndexOf(), page.isDarkMode))
    }
}
