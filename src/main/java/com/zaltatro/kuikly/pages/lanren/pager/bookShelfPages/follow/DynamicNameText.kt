/*
 * Applies DynamicNameAttr to a text view, and DynamicItemView uses it only for type-1 rows.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.TextView

internal class DynamicNameText(private val dynamic: BookshelfDynamic) : (TextView) -> Unit {
    override fun invoke(text: TextView) {
        text.attr(DynamicNameAttr(dynamic))
    }
}
