/*
 * Lays a div's children in a row with 20 below each row.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.views.DivAttr

internal object ItemListRowAttr : (DivAttr) -> Unit {

    override fun invoke(it: DivAttr) {
        it.flexDirectionRow()
        it.marginBottom(20f)
    }
}
