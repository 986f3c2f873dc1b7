/*
 * Lays out a centered 17-high row with an 8 bottom margin, and attaches the SortRowConfig element
 * data through dtElement.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.dtElement
import com.tencent.kuikly.core.views.DivAttr

internal object SortRowAttr : Function1<DivAttr, Unit> {

    override fun invoke(it: DivAttr) {
        it.allCenter()
        it.flexDirectionRow()
        it.marginBottom(8f)
        it.height(17f)
        it.dtElement(SortRowConfig)
    }
}
