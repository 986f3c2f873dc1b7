/*
 * Sets the badge label to size 10.5 at normal weight, and takes both its text and its color from
 * fixed string literals.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr
import sn.parseColor

internal val RankBadgeTextAttr: (TextAttr.() -> Unit) = {
    text("")
    fontSize(10.5f)
    fontWeight400()
    color(Color.parseColor(""))
}
