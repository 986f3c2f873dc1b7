/*
 * Starts color preloading for the avatar URLs in the page's announcer list.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.utils.MagicColorUtils

// 预加载魔法色
private fun LRBookshelfFollowPage.loadFollowDataStep5() {
    // Announcers without an avatar URL are skipped, so the list passed here can be empty.
    MagicColorUtils.instance.preloadMagicColors(
        announcerList.mapNotNull { it.avatarUrl },
        PageContextHelper.getBridgeModule(this)
    )
}
