/*
 * Styles an outlined pill button: centred on the cross axis, padded 8 top and bottom and 34 left
 * and right, radius 18, with a 1-wide solid accent border and 20 above it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.common.applySpacing
import com.tencent.kuikly.core.base.Border
import com.tencent.kuikly.core.base.BorderStyle
import com.tencent.kuikly.core.views.DivAttr
import theme.ThemeColors

val NoDynamicButtonAttr: DivAttr.() -> Unit = {
    applySpacing(92f)
    marginTop(20f)
    alignSelfCenter()
    padding(8f, 34f, 8f, 34f)
    borderRadius(18f)
    border(Border(1.0f, BorderStyle.SOLID, ThemeColors.accentColor()))
}
