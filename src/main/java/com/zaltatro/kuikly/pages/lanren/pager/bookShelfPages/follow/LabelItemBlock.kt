/*
 * Builds one label tag inside a div: first the pill box style, then its "# title" text, then the
 * click event that opens the label's page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text

internal class LabelItemBlock(
    private val label: FollowLabel,
    private val page: LRBookshelfFollowPage
) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(LabelTagAttr(label))
        view.Text(LabelTextBlock(label))
        view.event(LabelEventBlock(page, label))
    }
}
