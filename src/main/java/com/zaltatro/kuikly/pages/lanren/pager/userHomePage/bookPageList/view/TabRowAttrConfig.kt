/*
 * Lays the tab row out horizontally and spreads its children with space between them.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.tencent.kuikly.core.views.DivAttr

internal object TabRowAttrConfig : (DivAttr) -> Unit {
    override fun invoke(it: DivAttr) {

        it.flexDirectionRow()
        it.justifyContentSpaceBetween()
    }
}
