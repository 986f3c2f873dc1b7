/*
 * Stores the label footer's view reference on the page through setLabelFooterViewOf when the
 * framework delivers it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.views.FooterRefreshView

internal class LabelFooterRefLambda(
    private val ctx: LRBookshelfFollowPage,
) : (ViewRef<FooterRefreshView>) -> Unit {
    override fun invoke(it: ViewRef<FooterRefreshView>) {
        LRBookshelfFollowPage.setLabelFooterViewOf(ctx, it)
    }
}
