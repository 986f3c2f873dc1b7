/*
 * Configures the NoDataNew view by applying LabelListView_body_1_6_1_1 to its attributes.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

internal object LabelListView_body_1_6_1: (NoDataNewView) -> Unit {
    override fun invoke(it: NoDataNewView) {
        it.attr(LabelListView_body_1_6_1_1)
    }
}
