/*
 * Click handler for one followed label: it gets the page's router through PageContextHelper and
 * opens the label home page with the label's labelId() as its argument.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.common.LRRouter
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.tencent.kuikly.core.base.event.ClickParams

internal class LabelClickListener(
    private val page: LRBookshelfFollowPage,
    private val label: FollowLabel
) : (ClickParams) -> Unit {
    override fun invoke(params: ClickParams) {
        val router: LRRouter = PageContextHelper.router(page)
        router.openPage(PT.LABEL_HOME_PAGE, label.labelId())
    }
}
