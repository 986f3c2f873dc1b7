/*
 * Styles the header item's label by applying the shared HeaderItemTextAttr settings to it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.TextView

internal object HeaderItemText : (TextView) -> Unit {
    override fun invoke(text: TextView) {
        text.attr(HeaderItemTextAttr)
    }
}
