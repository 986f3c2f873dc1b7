/*
 * Styles a 200-high SubRankingPage header block that is shifted upward behind the status bar, with
 * a background image picked from page.rankGroup by page.isHovering.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.ranking

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.DivAttr

internal class SubRankingBackgroundAttr(val page: SubRankingPage) : Function1<DivAttr, Unit> {
    override fun invoke(view: DivAttr) {
        view.flex(1f)
        view.height(200f)
        // The block is pulled up by 44 plus the status bar height, so a statusBarHeight of 20
        // gives a top margin of -64.
        view.margin(top = -44f - page.pagerData.statusBarHeight)
        view.padding(30f)
        view.justifyContentSpaceBetween()
        // cycles through the seven background images
        val index = page.isHovering % 7
        // rankGroup must hold at least seven entries; for example, an isHovering of 9 selects
        // rankGroup[2].
        val imageName = page.rankGroup[index]
        view.backgroundImage(ImageUri.pageAssets(imageName).toUrl("SubRankingPage"))
    }
}
