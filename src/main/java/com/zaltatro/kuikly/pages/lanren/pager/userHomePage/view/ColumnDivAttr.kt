/*
 * Stacks a div's children vertically by setting a column flex direction.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivAttr

internal object ColumnDivAttr : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.flexDirectionColumn()
    }
}
