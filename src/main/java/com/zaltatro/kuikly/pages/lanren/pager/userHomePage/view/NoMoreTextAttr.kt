/*
 * Like LoadMoreTextAttr at font size 12, but it also centers the text within its own view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import colors.colorOf
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr

internal object NoMoreTextAttr : Function1<TextAttr, Unit> {
    override fun invoke(attr: TextAttr) {
        attr.fontSize(12f)
        attr.color(Color.colorOf("", ""))
        attr.textAlignCenter()
        attr.text("")
    }
}
