/*
 * Sets up the flame image in an item's corner badge by applying FireIconAttr for that item's heat
 * percent.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem2
import com.tencent.kuikly.core.views.ImageView

/**
 * 作用：角标火焰图标。
 */
class FireIcon(private val item: LabelItem2) : (ImageView) -> Unit {
    override fun invoke(view: ImageView) {
        view.attr(FireIconAttr(item))
    }
}
