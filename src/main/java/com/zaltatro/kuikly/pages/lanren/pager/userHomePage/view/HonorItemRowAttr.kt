/*
 * Places a div's children side by side and vertically centered, leaving size and spacing to the
 * caller.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivAttr

internal object HonorItemRowAttr : (DivAttr) -> Unit {
    override fun invoke(divAttr: DivAttr) {
        with(divAttr) {
            flexDirectionRow()
            alignItemsCenter()
        }
    }
}
