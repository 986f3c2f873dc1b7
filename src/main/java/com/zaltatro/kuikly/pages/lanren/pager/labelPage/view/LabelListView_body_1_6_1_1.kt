/*
 * Sets flex 1 so the NoDataNew view fills the remaining space.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

internal object LabelListView_body_1_6_1_1: (NoDataNewViewAttr) -> Unit {
    override fun invoke(it: NoDataNewViewAttr) {
        it.flex(1f)
    }
}
