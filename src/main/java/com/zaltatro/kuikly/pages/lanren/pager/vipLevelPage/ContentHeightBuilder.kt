/*
 * Applies ContentHeightAttr to a div, so that the div's height follows the page's contentHeight
 * value.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.views.DivView

internal class ContentHeightBuilder(private val ctx: VipLevelPage) : Function1<DivView, Unit> {
    override fun invoke(heightView: DivView) {
        heightView.attr(ContentHeightAttr(ctx))
    }
}
