/*
 * Passes the more-button container's ref to the page through setEmptyDivRefOf, so page code can
 * reach that view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.views.DivView

/**
 * 保存“更多”按钮容器的ref
 */
internal class MoreButtonRef(private val page: LRBookshelfFollowPage) : (ViewRef<DivView>) -> Unit {

    override fun invoke(it: ViewRef<DivView>) {
        page.setEmptyDivRefOf(it)
    }

}
