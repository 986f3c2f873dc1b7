/*
 * Makes a horizontal row and centers its children on both axes through allCenter.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivAttr

internal object RightsTextRowAttr : (DivAttr) -> Unit {
    override fun invoke(divAttr: DivAttr) {
        divAttr.flexDirectionRow()
        divAttr.allCenter()
    }
}
