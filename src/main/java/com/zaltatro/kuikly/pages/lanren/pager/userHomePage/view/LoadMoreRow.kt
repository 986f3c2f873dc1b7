/*
 * Builds the loading row: a centered, 40-high div holding the load-more text.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text

internal object LoadMoreRow : Function1<DivView, Unit> {
    override fun invoke(view: DivView) {
        view.attr(CenteredRowAttr)
        view.Text(LoadMoreText)
    }
}
