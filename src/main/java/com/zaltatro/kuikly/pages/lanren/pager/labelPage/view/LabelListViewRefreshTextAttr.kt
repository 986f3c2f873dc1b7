/*
 * Sets the refresh header's text to a fixed string literal.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.views.TextAttr

internal object LabelListViewRefreshTextAttr : (TextAttr) -> Unit {
    override fun invoke(attr: TextAttr) {
        attr.text("")
    }
}
