/*
 * Lays out the search bar as a centred row with flex weight 5, 12 points of padding on each side
 * and corner radius 20.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr
import theme.colorOf

internal val SearchBarContainerAttr: DivAttr.() -> Unit = {
    flex(5f)
    flexDirectionRow()
    allCenter()
    padding(
        left = 12f,
        right = 12f,
    )
    backgroundColor(Color.colorOf("", ""))
    borderRadius(20f)
}
