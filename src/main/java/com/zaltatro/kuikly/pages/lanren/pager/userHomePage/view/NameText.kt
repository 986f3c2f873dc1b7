/*
 * Applies the name text attributes to a text view, passing along the header view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.TextView

internal class NameText(private val view: UserHeaderView) : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        textView.attr(NameTextAttr(view))
    }

}
