/*
 * Gives the header container 12 padding on every side around its text.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.views.DivAttr

internal object RankingItemViewBody1_8_1_3_1 : (DivAttr) -> Unit {
    override fun invoke(divAttr: DivAttr) {
        divAttr.padding(12f)
    }
}
