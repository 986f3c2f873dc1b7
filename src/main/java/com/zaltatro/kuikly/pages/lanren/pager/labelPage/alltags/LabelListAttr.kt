/*
 * Makes the label list fill the remaining space with flex 1f, turns on its search flag and gives
 * it page.labelListOf().
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.view.LabelListViewAttr

class LabelListAttr(private val page: SearchLabelPage) : (LabelListViewAttr) -> Unit {
    override fun invoke(it: LabelListViewAttr) {
        it.flex(1f)
        it.search = true
        it.labelList = page.labelListOf()
    }
}
