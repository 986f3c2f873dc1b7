/*
 * Wires a LabelListView to the page: LabelListAttr sets its attributes and LabelListEventHandler
 * sets its events, both created anew on each call.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.view.LabelListView

class LabelListBuilder(private val page: SearchLabelPage) : (LabelListView) -> Unit {
    override fun invoke(it: LabelListView) {
        it.attr(LabelListAttr(page))
        it.event(LabelListEventHandler(page))
    }
}
