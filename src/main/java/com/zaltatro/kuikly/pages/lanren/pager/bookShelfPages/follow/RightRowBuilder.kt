/*
 * Builds the row inside the more button: row layout first, then the icon, then the label, so the
 * icon comes before the text.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text

internal class RightRowBuilder(private val page: LRBookshelfFollowPage) : (DivView) -> Unit {
    override fun invoke(v: DivView) {
        v.attr(IconRowAttr())
        v.Image(IconImageBuilder(page))
        v.Text(MoreTextBuilder())
    }
}
