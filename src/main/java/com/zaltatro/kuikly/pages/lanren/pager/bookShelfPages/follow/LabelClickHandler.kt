/*
 * Click callback for one followed label: when invoked, it opens the label home page through the
 * router, passing the page's context and the label's id.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.base.pageContext
import com.zaltatro.kuikly.pages.lanren.common.LRRouter
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.tencent.kuikly.core.base.event.ClickParams

internal class LabelClickHandler(
    private val page: LRBookshelfFollowPage,
    private val label: FollowLabel
) : (ClickParams) -> Unit {
    override fun invoke(params: ClickParams) {
        LRRouter.openPage(page.pageContext(), PT.LABEL_HOME_PAGE, label.id)
    }
}
