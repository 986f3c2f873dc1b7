/*
 * Fills one label item's container: LabelItemBlockAttr styles it, then the name, the tag and the
 * ItemRow info row are added in that order, with the page passed on for count formatting.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem2
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.View
import com.tencent.kuikly.core.views.Text

/**
 * 作用：单个标签条目容器，包含名称、标签和信息行。
 */
class LabelItemBlock(private val item: LabelItem2, private val ctx: LabelHomePage) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(LabelItemBlockAttr)
        view.Text(LabelItemName(item))
        view.Text(LabelItemTag(item))
        view.View(ItemRow(item, ctx))
    }
}
