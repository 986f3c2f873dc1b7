/*
 * Assembles the clear icon by applying ClearIconAttr, wiring ClearIconEvent's click and adding one
 * Text child styled by ClearTextView.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text

internal class ClearIconView(
    private val searchPage: SearchLabelPage,
) : (DivView) -> Unit {
    override fun invoke(divView: DivView) {
        divView.attr(ClearIconAttr)
        divView.event(ClearIconEvent(searchPage))
        divView.Text(ClearTextView)
    }
}
