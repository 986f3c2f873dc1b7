/*
 * Applies NewBookTextAttr to a text view and forwards the row type, which selects the wording.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.TextView

internal class NewBookText(private val type: Int) : (TextView) -> Unit {
    override fun invoke(text: TextView) {
        text.attr(NewBookTextAttr(type))
    }
}
