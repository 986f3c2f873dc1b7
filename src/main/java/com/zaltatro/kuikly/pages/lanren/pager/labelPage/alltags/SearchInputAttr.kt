/*
 * Styles the search input: it fills the row's spare width, takes focus on open, shows a search
 * return key, accepts at most 10 characters and sits below the clear icon.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.InputAttr
import theme.colorOf

internal val SearchInputAttr: InputAttr.() -> Unit = {
    flex(1f)
    height(30f)
    placeholder("")
    fontSize(16f)
    color(Color.colorOf("", ""))
    placeholderColor(Color(4288256409L))
    backgroundColor(Color(0L))
    returnKeyTypeSearch()
    autofocus(true)
    maxTextLength(10)
    zIndex(10)
}
