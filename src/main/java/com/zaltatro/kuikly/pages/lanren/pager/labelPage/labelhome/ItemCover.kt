/*
 * Applies ItemCoverAttr for one item to an image view, so it shows that item's coverUrl.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem2
import com.tencent.kuikly.core.views.ImageView

internal class ItemCover(private val item: LabelItem2) : (ImageView) -> Unit {

    override fun invoke(it: ImageView) {
        it.attr(ItemCoverAttr(item))
    }
}
