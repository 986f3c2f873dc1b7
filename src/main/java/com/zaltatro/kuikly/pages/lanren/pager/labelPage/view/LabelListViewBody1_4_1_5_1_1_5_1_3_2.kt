/*
 * Condition thunk: true only for a non-null item with status 0; a null item yields false.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem

internal class LabelListViewBody1_4_1_5_1_1_5_1_3_2(
    private val item: LabelItem?
) : Function0<Any> {
    override fun invoke(): Any {
        return item?.status == 0
    }
}
