/*
 * Places children in a row, aligned at their bottom edge, with a bottom margin of 2.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.views.DivAttr

internal val VipRowAttr: (DivAttr) -> Unit = { node ->
    node.flexDirectionRow()
    node.marginBottom(2.0f)
    node.alignItemsFlexEnd()
}
