/*
 * Sets the clear icon's label text, at font size 15 and weight 500, with a fixed colour.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr

internal val ClearTextAttr: TextAttr.() -> Unit = {
    text("")
    fontSize(15f)
    color(Color(4293848814L))
    fontWeight500()
}
