/*
 * Fills the loading overlay container: its attributes first, then a content view and a page list,
 * each built from a helper block for this page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.PageList
import com.tencent.kuikly.core.views.View

internal class LoadingOverlayDiv(private val page: LabelHomePage) : (DivView) -> Unit {
    override fun invoke(self: DivView) {
        self.attr(loadingOverlayDivAttr())
        self.View(loadingOverlayDivContent(page))
        self.PageList(loadingOverlayDivList(page))
    }
}
