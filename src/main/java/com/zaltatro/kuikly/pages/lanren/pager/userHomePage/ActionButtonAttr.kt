/*
 * Fixes the button height at 57 and hands title styling, including the label text, to
 * ButtonTitleAttr.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.views.compose.ButtonAttr

internal class ActionButtonAttr(private val text: String) : (ButtonAttr) -> Unit {
    override fun invoke(it: ButtonAttr) {
        it.height(57f)
        it.titleAttr(ButtonTitleAttr(text))
    }
}
