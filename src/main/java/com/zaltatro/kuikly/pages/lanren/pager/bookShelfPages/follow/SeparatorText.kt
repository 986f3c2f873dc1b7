/*
 * Applies the shared SeparatorAttr object to a text view, which sits between the name and the
 * action text in each row.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.TextView

internal object SeparatorText : (TextView) -> Unit {
    override fun invoke(text: TextView) {
        text.attr(SeparatorAttr)
    }
}
