/*
 * Makes a vertical column and sets it 8 units away from its left neighbour with a left margin.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivAttr

internal object RightsTextColumnAttr : (DivAttr) -> Unit {
    override fun invoke(divAttr: DivAttr) {
        divAttr.flexDirectionColumn()
        divAttr.marginLeft(8f)
    }
}
