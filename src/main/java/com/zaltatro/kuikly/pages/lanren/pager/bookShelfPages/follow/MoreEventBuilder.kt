/*
 * Binds the more-button container's click to a MoreClickHandler for the same page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.DivEvent

/**
 * “更多”按钮容器的事件绑定
 */
internal class MoreEventBuilder(private val page: LRBookshelfFollowPage) : (DivEvent) -> Unit {

    override fun invoke(it: DivEvent) {
        it.click(MoreClickHandler(page))
    }

}
