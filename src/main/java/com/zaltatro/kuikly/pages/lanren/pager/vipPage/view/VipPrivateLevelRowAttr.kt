/*
 * Arranges children in a row aligned to their bottom edge, 2 below.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.views.DivAttr

internal val VipPrivateLevelRowAttr: DivAttr.() -> Unit = {
    flexDirectionRow()
    marginBottom(2f)
    alignItemsFlexEnd()
}
