/*
 * Fills a div with one item's text column, applying the container attributes first and then adding
 * the title above the subtitle.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text

/** 动态信息视图 */
internal class DynamicInfoView(
    private val ctx: LRBookshelfFollowPage,
    private val dynamic: BookshelfDynamic
) : (DivView) -> Unit {

    override fun invoke(view: DivView) {
        view.attr(DynamicInfoViewAttr)
        // The title and subtitle get the same page and dynamic.
        view.Text(DynamicTitleText(ctx, dynamic))
        view.Text(DynamicSubtitleText(ctx, dynamic))
    }
}
