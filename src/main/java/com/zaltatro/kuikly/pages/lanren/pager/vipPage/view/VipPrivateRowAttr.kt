/*
 * Centres children vertically in a row with a top margin of 20.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.views.DivAttr

internal val VipPrivateRowAttr: DivAttr.() -> Unit = {
    flexDirectionRow()
    marginTop(20f)
    alignItemsCenter()
}
