/*
 * Stores the input's view reference on the page, which ClearClickHandler later reads through
 * inputRef.view to blank the field.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags

import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.views.InputView

internal class InputRefSetter(
    private val searchPage: SearchLabelPage,
) : (ViewRef<InputView>) -> Unit {
    override fun invoke(viewRef: ViewRef<InputView>) {
        searchPage.inputRef = viewRef
    }
}
