/*
 * Lays out a 40-high honor row with centered children spread to both ends; the list's load-more
 * check assumes this 40 height.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivAttr

internal object HonorItemAttr : (DivAttr) -> Unit {
    override fun invoke(divAttr: DivAttr) {
        with(divAttr) {
            height(40F)
            flexDirectionRow()
            alignItemsCenter()
            justifyContentSpaceBetween()
        }
    }
}
