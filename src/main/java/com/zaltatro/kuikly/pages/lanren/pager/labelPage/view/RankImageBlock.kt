/*
 * Assembles one cover cell: it sizes a 65-by-65 container, adds the cover image, then adds a vif
 * branch that renders the badge and its strip only while RankStatusCheck finds item.status == 2.
 * Because the badge views are positioned absolutely, they sit over the bottom of the cover.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.RankingItem
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image

internal class RankImageBlock(
    private val item: RankingItem,
) : (DivView) -> Unit {
    override fun invoke(divView: DivView) {
        divView.attr(RankImageLayoutAttr)
        divView.Image(RankImage(item))
        divView.vif(RankStatusCheck(item), RankBadgeCondition)
    }
}
