/*
 * Attaches a ClearClickHandler to the clear icon's click, so a tap empties keyword, input and
 * results.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags

import com.tencent.kuikly.core.views.DivEvent

internal class ClearIconEvent(
    private val searchPage: SearchLabelPage,
) : (DivEvent) -> Unit {
    override fun invoke(divEvent: DivEvent) {
        divEvent.click(ClearClickHandler(searchPage))
    }
}
