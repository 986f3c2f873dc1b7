/*
 * Passes the label ListView reference to the page through setLabelListRefOf once the framework
 * supplies it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.views.ListView

internal class LabelListRefLambda(
    private val ctx: LRBookshelfFollowPage,
) : (ViewRef<ListView<*, *>>) -> Unit {
    override fun invoke(it: ViewRef<ListView<*, *>>) {
        LRBookshelfFollowPage.setLabelListRefOf(ctx, it)
    }
}
