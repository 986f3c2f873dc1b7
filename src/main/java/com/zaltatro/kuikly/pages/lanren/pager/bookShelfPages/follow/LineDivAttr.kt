/*
 * Styles a bar 6 high spanning the full pager width, with 12 of space below it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr
import theme.themeColor

val LineDivAttr: DivAttr.() -> Unit = {
    height(6f)
    width(pagerData.pageViewWidth)
    backgroundColor(Color.themeColor("", ""))
    marginBottom(12f)
}
