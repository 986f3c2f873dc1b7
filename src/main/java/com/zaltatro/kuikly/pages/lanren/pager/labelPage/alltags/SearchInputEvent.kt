/*
 * Routes every text change of the input to an InputTextChangedHandler, which stores the keyword
 * and restarts the search.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags

import com.tencent.kuikly.core.views.InputEvent

internal class SearchInputEvent(
    private val searchPage: SearchLabelPage,
) : (InputEvent) -> Unit {
    override fun invoke(inputEvent: InputEvent) {
        inputEvent.textDidChange(
            handlerFn = InputTextChangedHandler(searchPage),
        )
    }
}
