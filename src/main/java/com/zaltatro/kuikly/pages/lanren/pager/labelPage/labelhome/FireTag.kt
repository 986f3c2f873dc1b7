/*
 * Fills the corner badge: FireTagAttr makes it an absolutely placed row, then the flame image and
 * the percent text are added in that order, so the icon sits on the left.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem2
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text

/**
 * 作用：角标容器，包括火焰图标与百分比文字。
 */
class FireTag(private val item: LabelItem2) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(FireTagAttr)
        view.Image(FireIcon(item))
        view.Text(FireText(item))
    }
}
