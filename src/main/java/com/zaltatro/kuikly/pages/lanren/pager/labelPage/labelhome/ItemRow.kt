/*
 * Builds an item's info row through RowAttr, then adds the row icon, the title, the play icon and
 * the play count in that order; the page is needed only by the count.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem2
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text

/**
 * 作用：条目信息行，包含图标、标题、播放图标和计数文本。
 */
class ItemRow(private val item: LabelItem2, private val ctx: LabelHomePage) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(RowAttr)
        view.Image(RowIcon)
        view.Text(RowTitle(item))
        view.Image(PlayIconImage)
        view.Text(ItemCountText(ctx, item))
    }
}
