/*
 * Lays a ranking row out horizontally with children centered on the cross axis, filling free space
 * and leaving 20 below it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.views.DivAttr

internal object RankingItemViewBody1_8_1_5_1_1 : (DivAttr) -> Unit {
    override fun invoke(divAttr: DivAttr) {
        divAttr.flex(1f)
        divAttr.flexDirectionRow()
        divAttr.alignItemsCenter()
        divAttr.marginBottom(20f)
    }
}
