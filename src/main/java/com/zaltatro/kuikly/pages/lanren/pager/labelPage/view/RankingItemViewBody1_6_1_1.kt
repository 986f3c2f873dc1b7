/*
 * Sets the placeholder container to a fixed height of 200, whatever it contains.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.views.DivAttr

internal object RankingItemViewBody1_6_1_1 : (DivAttr) -> Unit {
    override fun invoke(divAttr: DivAttr) {
        divAttr.height(200f)
    }
}
