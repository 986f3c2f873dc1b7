/*
 * Configures the label footer by registering its ref with the page, setting zero preload distance
 * and wiring refresh events that call openLabelMoreOf.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.FooterRefreshView

internal class LabelFooterViewLambda(
    private val ctx: LRBookshelfFollowPage,
) : (FooterRefreshView) -> Unit {
    override fun invoke(footerRefresh: FooterRefreshView) {
        with(footerRefresh) { footerRefresh.ref(LabelFooterRefLambda(ctx)) }
        footerRefresh.attr(LabelFooterAttrLambda)
        footerRefresh.event(FooterRefreshEventLambda(ctx))
    }
}
