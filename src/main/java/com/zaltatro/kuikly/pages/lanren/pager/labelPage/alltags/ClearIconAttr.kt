/*
 * Styles the clear icon as a 16-by-16 circle, since radius 8 is half the side, with its child
 * centred and stacked at z-index 20.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr
import theme.hexColor

internal val ClearIconAttr: DivAttr.() -> Unit = {
    size(16f, 16f)
    marginLeft(8f)
    borderRadius(8f)
    backgroundColor(Color.hexColor("#ABABAB"))
    alignItemsCenter()
    justifyContentCenter()
    zIndex(20)
}
