/*
 * Builds the search bar row in order: search icon, then the text input, then a clear icon that vif
 * adds only while the keyword is non-empty; every piece shares one page object.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags

import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Input

internal class SearchBarView(
    private val searchPage: SearchLabelPage,
) : (DivView) -> Unit {
    override fun invoke(divView: DivView) {
        divView.attr(SearchBarContainerAttr)
        divView.Image(SearchIconView)
        divView.Input(SearchInputView(searchPage))
        divView.vif(HasKeyWordCondition(searchPage), ClearIconCondition(searchPage))
    }
}
