/*
 * Sets up an item's count label by applying ItemCountTextAttr, passing the page along so it can
 * format the item's play count.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem2
import com.tencent.kuikly.core.views.TextView

/**
 * 作用：条目计数文本。
 */
class ItemCountText(private val ctx: LabelHomePage, private val item: LabelItem2) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        view.attr(ItemCountTextAttr(ctx, item))
    }
}
