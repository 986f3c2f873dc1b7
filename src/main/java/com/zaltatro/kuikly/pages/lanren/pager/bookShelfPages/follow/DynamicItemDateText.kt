/*
 * Wraps a text view so that its attrs come from DynamicItemDateAttr with the given date.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.TextView

internal class DynamicItemDateText(
    private val date: String,
) : (TextView) -> Unit {
    override fun invoke(text: TextView) {
        text.attr(DynamicItemDateAttr(date = date))
    }
}
