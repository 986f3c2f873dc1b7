/*
 * Applies DynamicNameWithPrefixAttr to a text view, and DynamicItemView uses it for every row
 * whose type is not 1.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.TextView

internal class DynamicNameWithPrefixText(private val dynamic: BookshelfDynamic) : (TextView) -> Unit {
    override fun invoke(text: TextView) {
        text.attr(DynamicNameWithPrefixAttr(dynamic))
    }
}
