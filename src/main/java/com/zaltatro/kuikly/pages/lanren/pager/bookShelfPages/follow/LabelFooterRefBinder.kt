/*
 * Passes the footer refresh component's ViewRef to the page through setLabelFooterRefOf, so the
 * page can reach the footer later.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.component.LRFooterRefresh
import com.tencent.kuikly.core.base.ViewRef

internal class LabelFooterRefBinder(
    private val page: LRBookshelfFollowPage
) : (ViewRef<LRFooterRefresh>) -> Unit {
    override fun invoke(it: ViewRef<LRFooterRefresh>) {
        page.setLabelFooterRefOf(it)
    }
}
