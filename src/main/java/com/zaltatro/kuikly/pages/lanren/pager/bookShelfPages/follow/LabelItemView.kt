/*
 * Builds one label's view in three steps: it applies LabelItemAttr, adds a Text from
 * LabelItemText, then binds the click that opens the label.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text

internal class LabelItemView(
    private val label: FollowLabel,
    private val page: LRBookshelfFollowPage
) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(LabelItemAttr(label))
        view.Text(LabelItemText(label))
        view.event(LabelEventBinder(page, label))
    }
}
