/*
 * Sets the item text, a 16f font size and a color built by Color.colorOf from two string
 * arguments.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr

import theme.colorOf

object ItemTextAttr : (TextAttr) -> Unit {
    override fun invoke(it: TextAttr) {
        it.text("")
        it.fontSize(16f)
        it.color(Color.colorOf("", ""))
    }
}
