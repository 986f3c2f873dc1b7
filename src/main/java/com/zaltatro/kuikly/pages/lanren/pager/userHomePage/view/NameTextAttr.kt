/*
 * Styles the nickname as white text, size 20 at weight 600, read from anchorInfo and left empty
 * while anchorInfo or nickname is null.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr

internal class NameTextAttr(private val view: UserHeaderView) : (TextAttr) -> Unit {
    override fun invoke(attr: TextAttr) {
        attr.fontSize(20f)
        attr.fontWeight600()
        attr.color(Color.WHITE)
        attr.text(view.attr.anchorInfo?.nickname.orEmpty())
    }

}
