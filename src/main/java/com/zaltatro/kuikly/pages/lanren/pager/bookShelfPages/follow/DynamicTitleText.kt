/*
 * Applies DynamicTitleAttr to a text view, so the title's content and style are built from this
 * page and dynamic.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.TextView

/** 动态标题文本 */
internal class DynamicTitleText(
    private val ctx: LRBookshelfFollowPage,
    private val dynamic: BookshelfDynamic
) : (TextView) -> Unit {

    override fun invoke(text: TextView) {
        text.attr(DynamicTitleAttr(ctx, dynamic))
    }
}
