/*
 * Sets up the badge's percent label by applying FireTextAttr, which writes and colors the item's
 * heat percent.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem2
import com.tencent.kuikly.core.views.TextView

/**
 * 作用：角标火焰百分比文本。
 */
class FireText(private val item: LabelItem2) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        view.attr(FireTextAttr(item))
    }
}
