package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text

/**
 * Row body of the club enter card: a text and an unfold icon.
 */
internal class FolderRowView(
    private val list: UserPageTrendsList,
) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(RowLayoutAttr)
        view.Text(CenterTextView)
        view.Image(IconImageView(list))
    }
}
