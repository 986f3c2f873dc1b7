/*
 * On a more-button click, opens a page through the router, chosen by the current tab index.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.base.routerOf
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.tencent.kuikly.core.base.event.ClickParams

/**
 * “更多”按钮的点击处理
 */
internal class MoreClickHandler(private val page: LRBookshelfFollowPage) : (ClickParams) -> Unit {

    override fun invoke(it: ClickParams) {
        // 根据当前tab决定跳转
        if (page.getCurTabIndexOf() == 0) {
            // Tab 0 opens the announcer label page with -1 as the second argument.
            routerOf(page).open(
                PT.LABEL_ANNOUNCER,
                -1
            )
        } else {
           // Any other index opens the label list page with -2.
           routerOf(page).open(
                PT.LABEL_LIST,
                -2
            )
        }

    }

}
