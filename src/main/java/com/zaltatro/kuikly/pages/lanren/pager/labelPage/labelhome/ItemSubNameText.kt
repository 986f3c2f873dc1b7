/*
 * Binds one item's second-line styling to a text view by applying ItemSubNameAttr built from that
 * item.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem2
import com.tencent.kuikly.core.views.TextView

internal class ItemSubNameText(private val item: LabelItem2) : (TextView) -> Unit {

    override fun invoke(it: TextView) {
        it.attr(ItemSubNameAttr(item))
    }
}
