/*
 * Lays the header out as a horizontal row placed 20 below whatever sits above it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.views.DivAttr

object VipPrivateHeaderAttr : Function1<DivAttr, Unit> {
    override fun invoke(it: DivAttr) {
        it.flexDirectionRow()
        it.marginTop(20f)
    }
}
