/*
 * Lays out the switch button as a centered 17-high row with a 10 top margin, tagged through
 * dtElement with SwitchButtonConfig. It differs from SortRowAttr only in that margin.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.dtElement
import com.tencent.kuikly.core.views.DivAttr

internal object SwitchButtonAttr : Function1<DivAttr, Unit> {

    override fun invoke(it: DivAttr) {
        it.allCenter()
        it.flexDirectionRow()
        it.marginTop(10f)
        it.height(17f)
        it.dtElement(SwitchButtonConfig)
    }
}
