/*
 * Row layout with a 12 top margin and children aligned to the bottom.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivAttr

internal val rowStyleAttr: DivAttr.() -> Unit = {
    flexDirectionRow()
    marginTop(12f)
    alignItemsFlexEnd()
}
