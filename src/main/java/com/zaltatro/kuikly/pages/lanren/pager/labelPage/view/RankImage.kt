/*
 * Wraps a RankingItem so the cover image can be configured by a plain (ImageView) -> Unit value;
 * invoke only hands the item's attributes to RankImageSrcAttr.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.RankingItem
import com.tencent.kuikly.core.views.ImageView

internal class RankImage(
    private val item: RankingItem,
) : (ImageView) -> Unit {
    override fun invoke(imageView: ImageView) {
        imageView.attr(RankImageSrcAttr(item))
    }
}
