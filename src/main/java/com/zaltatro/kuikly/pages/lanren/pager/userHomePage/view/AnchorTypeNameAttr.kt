/*
 * Styles the anchor-type label as 12pt white regular-weight text, with a left margin of 2 and a
 * right margin of 12.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr

internal class AnchorTypeNameAttr(private val view: UserHeaderView) : Function1<TextAttr, Unit> {

    override fun invoke(it: TextAttr) {
        it.fontSize(12f)
        it.color(Color.WHITE)
        it.marginLeft(2f)
        it.marginRight(12f)
        it.fontWeight400()
        // Falls back to the literal 主播 only when anchorTypeName is null; an empty name is shown as
        // it is.
        it.text(view.anchorTypeName ?: "主播")
    }
}
