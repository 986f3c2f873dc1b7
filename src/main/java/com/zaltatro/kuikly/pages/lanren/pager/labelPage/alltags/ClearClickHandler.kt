package com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags

import com.zaltatro.kuikly.pages.lanren.base.PageStateType
import com.tencent.kuikly.core.base.event.ClickParams

// Empties the keyword and the input field and resets the result list.
internal class ClearClickHandler(
    private val searchPage: SearchLabelPage,
) : (ClickParams) -> Unit {
    override fun invoke(params: ClickParams) {
        searchPage.writeKeyWord("")
        val inputView = searchPage.inputRef.view
        inputView?.setText("")
        searchPage.writeLoadState(PageStateType.UNLOAD)
        searchPage.readLabelList().clear()
    }
}
