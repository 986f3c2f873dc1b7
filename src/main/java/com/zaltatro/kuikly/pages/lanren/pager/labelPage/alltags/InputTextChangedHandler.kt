package com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags

import com.zaltatro.kuikly.pages.lanren.base.PageStateType
import com.tencent.kuikly.core.views.InputParams

// Restarts the search with the new text whenever the input changes.
internal class InputTextChangedHandler(
    private val searchPage: SearchLabelPage,
) : (InputParams) -> Unit {
    override fun invoke(params: InputParams) {
        searchPage.writeKeyWord(params.text)
        searchPage.writeLoadState(PageStateType.UNLOAD)
        searchPage.readLabelList().clear()
        searchPage.initDataOf(params.text)
    }
}
