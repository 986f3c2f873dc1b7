/*
 * Applies LabelListViewItemTextAttr to a row's text view, passing the item so its name can be
 * shown.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem
import com.tencent.kuikly.core.views.TextView

internal class LabelListViewItemText(val item: LabelItem?) : (TextView) -> Unit {
    override fun invoke(text: TextView) {
        text.attr(LabelListViewItemTextAttr(item))
    }
}
