package com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags

import com.tencent.kuikly.core.views.InputView

internal class SearchInputView(
    private val searchPage: SearchLabelPage,
) : (InputView) -> Unit {
    override fun invoke(inputView: InputView) {
        // ref is a member extension of the view, so the view must also be the dispatch receiver
        with(inputView) {
            inputView.ref(InputRefSetter(searchPage))
        }
        inputView.attr(SearchInputAttr)
        inputView.event(SearchInputEvent(searchPage))
    }
}
