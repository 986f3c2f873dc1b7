/*
 * Builds the anchor-type label text view by applying AnchorTypeNameAttr with the same
 * UserHeaderView.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.TextView

internal class AnchorTypeNameText(private val view : UserHeaderView) : Function1<TextView, Unit> {

    override fun invoke(it: TextView) {
        it.attr(AnchorTypeNameAttr(view))
    }
}
